/*
 * Lets an Activity bind a view by ID. The lookup runs on first read and is then cached without
 * locking, so read it on the main thread after setContentView.
 */
package com.valvolia.akoneya.ui.uiextension

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes

fun <ViewT : View> Activity.bindView(@IdRes idRes: Int): Lazy<ViewT> {
    return lazyUnsychronized { findViewById<ViewT>(idRes) }
}
