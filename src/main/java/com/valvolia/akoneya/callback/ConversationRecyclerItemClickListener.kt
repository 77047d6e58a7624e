/*
 * Click callback for conversation list items, passing the view, the position and the MessageData.
 */
package com.valvolia.akoneya.callback

import android.view.View
import com.valvolia.akoneya.vo.MessageData

interface ConversationRecyclerItemClickListener
{
    fun clickItem(view : View , position : Int, messageData: MessageData)
}
