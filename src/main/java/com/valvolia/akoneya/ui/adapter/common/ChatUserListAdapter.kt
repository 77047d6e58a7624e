/*
 * Supplies chat list rows, one Chat per row, to a RecyclerView. The inherited base adapter keeps
 * the data and binds rows, and this class only creates holders from list_item_chat_message, each
 * sharing the constructor's click listener.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.chat.Chat
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.chat.ChatUserViewHolder
import com.valvolia.akoneya.utils.inflate

class ChatUserListAdapter(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<Chat>, Chat>() {

    /**
     * The same listener goes to every holder, so all row clicks reach one callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener = recyclerViewItemClickListener

    /**
     * viewType is unused because each row has the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Chat> {
        return ChatUserViewHolder(
            parent.inflate(
                R.layout.list_item_chat_message
            ), recyclerViewItemClickListener
        )
    }

}
