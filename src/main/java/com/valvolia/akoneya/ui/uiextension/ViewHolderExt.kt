package com.valvolia.akoneya.ui.uiextension

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import kotlin.Lazy

/**
 * The view is looked up only when the property is first read; findViewById gives null if idRes is
 * absent from itemView.
 */
fun <ViewT : View> RecyclerView.ViewHolder.bindView(@IdRes idRes : Int): Lazy<ViewT> {
    return lazyUnsychronized { // each call creates a new instance of Lazy<ViewT>
        itemView.findViewById<ViewT>(idRes)
    }
}
