package com.valvolia.akoneya.ui.viewholder.social.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.chat.Chat
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MessageUtils

class ChatUserViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<Chat>(itemView), View.OnClickListener {

    private val tvUnreadCount: TextView by bindView(R.id.tv_unread_count)
    private val tvChatTime: TextView by bindView(R.id.tv_chat_time)
    private val tvLastMessage: TextView by bindView(R.id.tv_last_message)
    private val tvChatUserName: TextView by bindView(R.id.tv_chat_username)
    private val ivChatUserProfile: ImageView by bindView(R.id.iv_chat_user_profile)
    private val vUserStatus: View by bindView(R.id.v_user_status)


    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        tvUnreadCount.visibility = View.GONE
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: Chat) {

        tvChatUserName.text = data.user.name

        if (data.unreadMessagesCount > 0) {
            tvUnreadCount.visibility = View.VISIBLE

            if (data.unreadMessagesCount > 99) {
                tvUnreadCount.text = itemView.context.resources.getString(R.string.txt_unread_message_count, 99)
            } else {
                tvUnreadCount.text = data.unreadMessagesCount.toString()
            }

        } else {
            tvUnreadCount.visibility = View.GONE
        }

        if (data.activeStatus) {
            vUserStatus.visibility = View.VISIBLE
        } else {
            vUserStatus.visibility = View.GONE
        }

        if (MessageUtils.isNotEmpty(data.lastMessage.message)) {
            if (data.lastMessage.isSender) {
                tvLastMessage.text = itemView.context.getString(R.string.txt_is_sender_message, data.lastMessage.message)
            } else {
                tvLastMessage.text = data.lastMessage.message
            }
        } else if (MessageUtils.isNotEmpty(data.lastMessage.image)) {
            if (data.lastMessage.isSender) {
                tvLastMessage.text =
                    itemView.context.getString(R.string.txt_you_sent_a_photo, itemView.context.getString(R.string.txt_you))
            } else {
                tvLastMessage.text = itemView.context.getString(R.string.txt_you_sent_a_photo, "")
            }
        }

        tvChatTime.text = DateUtils.convertTimeToAgo(data.lastMessage.messageAt)

        itemView.context.showImage(
            ivChatUserProfile,
            data.user.profile,
            R.drawable.ic_account,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
        )
    }


}
