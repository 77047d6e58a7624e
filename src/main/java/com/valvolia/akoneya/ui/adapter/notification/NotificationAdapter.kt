/*
 * Supplies notification rows to a RecyclerView by creating each row's holder from the notification
 * list layout and passing it the click listener; item storage and binding come from
 * BaseRecyclerAdapter, since no onBindViewHolder is defined here.
 */
package com.valvolia.akoneya.ui.adapter.notification

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.notifications.NotificationResponseData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NotificationViewHolder
import com.valvolia.akoneya.utils.inflate

class NotificationAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<NotificationResponseData>,NotificationResponseData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<NotificationResponseData> {
        // The viewType argument is ignored, so every row gets this same holder and layout.
        return NotificationViewHolder(parent.inflate(R.layout.list_item_notification),recyclerViewItemClickListener)
    }
}
