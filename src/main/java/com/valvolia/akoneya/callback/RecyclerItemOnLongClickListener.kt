/*
 * Long-press callback for a list item, passing the view, the position, a message string and two
 * Long values, id and type.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface RecyclerItemOnLongClickListener {

    fun onLongClickItem(view: View,
                        position : Int,
                        message : String,
                        id: Long ,
                        type: Long)
}
