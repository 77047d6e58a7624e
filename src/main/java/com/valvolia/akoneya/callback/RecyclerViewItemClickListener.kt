/*
 * Basic list item click callback giving only the view and its position.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface RecyclerViewItemClickListener
{
    fun clickItem(view : View, position: Int)
}
