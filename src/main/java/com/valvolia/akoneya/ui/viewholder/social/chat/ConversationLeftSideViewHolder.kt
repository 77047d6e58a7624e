/*
 * Renders one received chat message row. onBindView stores the MessageData in mData, sets the date
 * text, loads the sender avatar and shows or hides the date, text, avatar and attached image
 * according to the data's flags and contents. Taps on the text or the photo reach onClick, which
 * passes the adapter position and the stored mData to the click listener, so a bind must come
 * before any click.
 */
package com.valvolia.akoneya.ui.viewholder.social.chat

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ConversationRecyclerItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.vo.MessageData

class ConversationLeftSideViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: ConversationRecyclerItemClickListener
) :
    BaseViewHolder<MessageData>(itemView), View.OnClickListener {


    private val tvMessageConversationLeftSide: TextView by bindView(R.id.tv_message_conversation_left_side)
    private val ivPhotoMessageConversationLeftSide: ImageView by bindView(R.id.iv_photo_message_conversation_left_side)
    private val cvPhotoMessageConversationLeftSide: CardView by bindView(R.id.cv_photo_message_conversation_left_side)
    private val tvDate: TextView by bindView(R.id.tv_date)
    private val ivConversationLeftSide: ImageView by bindView(R.id.iv_conversation_left_side)
    private val rlConversationLeftSide: RelativeLayout by bindView(R.id.rl_conversation_left_side)

    /**
     * Replaced on every bind. onClick reads it with a non-null assertion, so a tap before the
     * first onBindView would throw.
     */
    var mData: MessageData? = null

    /**
     * Click listeners are attached once per holder, not on each bind. onClick finds the current
     * row through mData and absoluteAdapterPosition at tap time.
     */
    init {
        tvMessageConversationLeftSide.setOnClickListener(this)
        ivPhotoMessageConversationLeftSide.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition, mData!!)
    }

    override fun onBindView(data: MessageData) {
        mData = data
        tvDate.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(data.messageAt)

        // The avatar loads only when friendProfile is non-null. With null, nothing here resets the
        // image view, so a recycled holder keeps whatever it last showed.
        mData?.let {
            it.friendProfile?.let { friendProfile ->
                itemView.context.showImage(
                    ivConversationLeftSide,
                    friendProfile,
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_account),
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
                )
            }
        }

        // GONE rather than INVISIBLE, so a hidden date takes no space in the layout.
        if (data.showDate) {
            tvDate.visibility = View.VISIBLE
        } else {
            tvDate.visibility = View.GONE
        }

        if (MessageUtils.isNotEmpty(data.message)) {
            tvMessageConversationLeftSide.visibility = View.VISIBLE
            tvMessageConversationLeftSide.text = data.message
        } else {
            tvMessageConversationLeftSide.visibility = View.GONE
        }


        // INVISIBLE keeps the avatar's space in the layout when the profile is hidden, unlike the
        // GONE used for the other views.
        if (data.hideProfile) {
            ivConversationLeftSide.visibility = View.INVISIBLE
        } else {
            ivConversationLeftSide.visibility = View.VISIBLE
        }

        // The image and its card are shown or hidden together. The data.image!! below assumes
        // MessageUtils.isNotEmpty returns true only for a non-null value.
        if (MessageUtils.isNotEmpty(data.image)) {
            ivPhotoMessageConversationLeftSide.visibility = View.VISIBLE
            cvPhotoMessageConversationLeftSide.visibility = View.VISIBLE
            itemView.context.showImage(
                ivPhotoMessageConversationLeftSide,
                data.image!!,
                R.drawable.ic_social_post_placeholder,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_social_post_placeholder
                )
            )
        } else {
            ivPhotoMessageConversationLeftSide.visibility = View.GONE
            cvPhotoMessageConversationLeftSide.visibility = View.GONE
        }
    }


}
