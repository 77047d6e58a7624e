/*
 * Long-press callback for a conversation item, passing the view, the position and a title string.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface ConversationItemOnLongClickListener {
    fun onLongClickItem(view: View, position: Int, title: String)
}
