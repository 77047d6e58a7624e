package com.valvolia.akoneya.ui.uiextension

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Looks the value up with initializer on first read and keeps it while the fragment's view lives.
 * The view's ON_DESTROY clears it, so the next view is looked up again.
 */
class FragmentBinder<V>(
    private val fragment: Fragment,
    private val initializer: (Fragment) -> V
) : ReadOnlyProperty<Fragment, V>, LifecycleEventObserver {

    private var value: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        value?.let { return it }
        val newValue = initializer(fragment)
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
        // A view already being destroyed is not cached, so it cannot outlive its view.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            value = newValue
            lifecycle.addObserver(this)
        }
        return newValue
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            value = null
            source.lifecycle.removeObserver(this)
        }
    }
}
