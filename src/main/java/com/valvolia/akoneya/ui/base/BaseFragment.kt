/*
 * Base for the app's fragments: onCreateView inflates getLayoutId, and onViewCreated then runs
 * onViewCreate, observe and listener in that order. changeLanguage is an empty hook that this base
 * class never calls.
 */
package com.valvolia.akoneya.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.valvolia.akoneya.ui.uicomponents.customcomponent.CustomProgressBar

abstract class BaseFragment : Fragment() {

    lateinit var customProgressBar: CustomProgressBar

    open fun initProgressBar(context: Context) {
        customProgressBar = CustomProgressBar(context)
    }

    open fun changeLanguage() {

    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun onViewCreate(view: View, savedInstanceState: Bundle?)

    open fun listener() {

    }

    open fun observe() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass view setup runs first, so observers and listeners can rely on the views it
        // prepared.
        onViewCreate(view, savedInstanceState)
        observe()
        listener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            getLayoutId(),
            container,
            false
        )
    }
}
