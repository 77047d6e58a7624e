/*
 * Binds a Fragment view by ID through a ReadOnlyProperty. The lookup calls requireView(), so
 * reading before the fragment has a view, or after it is destroyed, throws IllegalStateException.
 */
package com.valvolia.akoneya.ui.uiextension

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty

fun <ViewT : View> Fragment.bindView(@IdRes idRes: Int): ReadOnlyProperty<Fragment, ViewT> {
    return FragmentBinder(this) { fragment -> fragment.requireView().findViewById<ViewT>(idRes) }
}
