/*
 * Dialog counterpart of bindView: the view is found by ID on first read and cached. Read it only
 * after the dialog's content is set.
 */
package com.valvolia.akoneya.ui.uiextension

import android.app.Dialog
import android.view.View
import androidx.annotation.IdRes

fun <ViewT : View> Dialog.bindView(@IdRes idRes: Int): Lazy<ViewT> {
    return lazyUnsychronized { findViewById<ViewT>(idRes) }
}
