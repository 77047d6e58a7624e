/*
 * Long-press callback for review items with the same shape as the generic one: view, position,
 * message, id and type.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface ReviewRecyclerOnItemLongClickListener {

    fun onLongClickItem(view: View,
                        position : Int,
                        message : String,
                        id: Long ,
                        type: Long)
}
