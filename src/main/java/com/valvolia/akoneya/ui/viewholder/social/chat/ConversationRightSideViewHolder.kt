/*
 * Renders one sent chat message row. onBindView stores the MessageData in mData, fills the date,
 * text and attached image, then calls handleSendMessageStats to show the delivery status. Taps on
 * the text or photo go to the click listener with the stored mData. Long presses go through
 * doOnLongClick, which forwards only the message id. The status step reads mData, so it must run
 * after mData is assigned in onBindView.
 */
package com.valvolia.akoneya.ui.viewholder.social.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ConversationItemOnLongClickListener
import com.valvolia.akoneya.callback.ConversationRecyclerItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.MessageStatus
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.vo.MessageData

class ConversationRightSideViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: ConversationRecyclerItemClickListener,
    private val conversationItemOnLongClickListener: ConversationItemOnLongClickListener
) : BaseViewHolder<MessageData>(itemView), View.OnClickListener {

    private val tvConversationRightSide: TextView by bindView(R.id.tv_message_conversation_right_side)
    private val ivPhotoMessageConversationRightSide: ImageView by bindView(R.id.iv_photo_message_conversation_right_side)
    private val cvPhotoMessageConversationRightSide: CardView by bindView(R.id.cv_photo_message_conversation_right_side)
    private val tvDate: TextView by bindView(R.id.tv_date)
    private val tvMessageStatus: TextView by bindView(R.id.tv_message_status)
    private val rlConversationRightSide: RelativeLayout by bindView(R.id.rl_conversation_right_side)

    /**
     * Set on each bind. onClick and handleSendMessageStats both read it with a non-null assertion,
     * so neither may run before the first onBindView.
     */
    var mData: MessageData? = null

    init {
        tvConversationRightSide.setOnClickListener(this)
        ivPhotoMessageConversationRightSide.setOnClickListener(this)
    }

    /**
     * The listener is told only when the message has an id. The method still returns true when the
     * id is null, which consumes the long press either way, so no click follows it.
     */
    private fun doOnLongClick(view: View, data: MessageData): Boolean {
        data.id?.let { id ->
            conversationItemOnLongClickListener.onLongClickItem(view, absoluteAdapterPosition, id)
        }
        return true
    }

    /**
     * This is called only from onBindView after mData is set. hideStatus uses GONE, so a hidden
     * status line takes no space.
     */
    private fun handleSendMessageStats() {
        if (mData!!.hideStatus) {
            tvMessageStatus.visibility = View.GONE
        } else {
            tvMessageStatus.visibility = View.VISIBLE
        }

        // data.status is compared with each MessageStatus entry's status value. Sent and delivered
        // share the delivered icon and differ only in text. A value matching none of the three
        // leaves the icon and text from the row this holder showed before.
        when (mData!!.status) {

            MessageStatus.MESSAGE_SENT.status -> {
                tvMessageStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_delivered, 0, 0, 0)
                tvMessageStatus.text = itemView.context.getString(R.string.txt_message_sent)
            }
            MessageStatus.MESSAGE_DELIVERED.status -> {
                tvMessageStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_delivered, 0, 0, 0)
                tvMessageStatus.text = itemView.context.getString(R.string.txt_message_delivered)
            }
            MessageStatus.MESSAGE_SEEN.status -> {
                tvMessageStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_seen, 0, 0, 0)
                tvMessageStatus.text = itemView.context.getString(R.string.txt_message_seen)
            }

        }
    }


    /**
     * This forwards the view, the current adapter position and the stored row data to the click
     * listener.
     */
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition, mData!!)
    }

    override fun onBindView(data: MessageData) {

        mData = data

        tvDate.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(data.messageAt)

        if (data.showDate) {
            tvDate.visibility = View.VISIBLE
        } else {
            tvDate.visibility = View.GONE
        }

        if (MessageUtils.isNotEmpty(data.message)) {
            tvConversationRightSide.visibility = View.VISIBLE
            tvConversationRightSide.text = data.message
        } else {
            tvConversationRightSide.visibility = View.GONE
        }

        if (MessageUtils.isNotEmpty(data.image)) {
            ivPhotoMessageConversationRightSide.visibility = View.VISIBLE
            cvPhotoMessageConversationRightSide.visibility = View.VISIBLE
            itemView.context.showImage(
                ivPhotoMessageConversationRightSide,
                data.image!!,
                R.drawable.ic_social_post_placeholder,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_social_post_placeholder
                )
            )
        } else {
            ivPhotoMessageConversationRightSide.visibility = View.GONE
            cvPhotoMessageConversationRightSide.visibility = View.GONE
        }

        // It must follow the mData = data assignment above, since it reads mData rather than the
        // data parameter.
        handleSendMessageStats()

        // Long-click listeners are set again on every bind, so each lambda captures this row's
        // data. The click listeners, by contrast, are set once in init.
        tvConversationRightSide.setOnLongClickListener { v -> doOnLongClick(v, data) }

        ivPhotoMessageConversationRightSide.setOnLongClickListener { v -> doOnLongClick(v, data) }

    }


}
