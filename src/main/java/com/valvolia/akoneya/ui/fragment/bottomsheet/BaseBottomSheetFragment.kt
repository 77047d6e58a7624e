package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvolia.akoneya.R

/**
 * Inflates getLayoutId, then runs initData and listener once the view exists, so both can use the
 * views bound with bindView. A sheet whose isShowBlank is true fills the screen height and opens
 * fully expanded, leaving blank space under its content; otherwise it wraps its content.
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun initData()

    abstract fun isShowBlank(): Boolean

    open fun listener() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet that the system rebuilds has lost what its constructor was given, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        listener()
    }

    override fun onStart() {
        super.onStart()
        if (isShowBlank()) {
            (dialog as? BottomSheetDialog)?.let { sheetDialog ->
                sheetDialog.findViewById<View>(R.id.design_bottom_sheet)?.let {
                    it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                sheetDialog.behavior.skipCollapsed = true
                sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
