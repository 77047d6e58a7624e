/*
 * Lists ChatUser entries as SearchPeopleViewHolder rows built from the list_item_chat_people
 * layout. BaseRecyclerAdapter keeps and binds the items.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.SearchPeopleViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * The one listener passed in is handed to every holder, so all taps on people rows go to the same
 * receiver. viewType is not read.
 */
class SearchPeopleAdapter(private val recyclerViewItemClickListener : RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<ChatUser>, ChatUser>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChatUser> {
        return SearchPeopleViewHolder(parent.inflate(R.layout.list_item_chat_people),recyclerViewItemClickListener)
    }
}
