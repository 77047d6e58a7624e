/*
 * Click callback passing the view, an untyped nullable item and its position.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface RecyclerViewMultiItemClickListener
{
    fun clickItem(view : View, item : Any?, position: Int)
}
