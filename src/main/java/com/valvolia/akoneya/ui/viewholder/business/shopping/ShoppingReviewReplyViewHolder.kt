/*
 * Fills one reply row of a shopping review list from a ShoppingReviewReplyData and wires its touch
 * handling. onBindView sets the avatar, name, optional message, relative time and optional photo.
 * It then attaches fresh listeners on every bind, so each closure captures the reply this recycled
 * row currently shows. Each listener reads absoluteAdapterPosition when the touch happens, not at
 * bind time.
 */
package com.valvolia.akoneya.ui.viewholder.business.shopping

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MessageUtils

class ShoppingReviewReplyViewHolder(
    itemView: View,
    private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener,
    private val commentRecyclerOnItemClickListener: CommentRecyclerOnItemClickListener,
) : BaseViewHolder<ShoppingReviewReplyData>(itemView) {

    private val tvReplyUserName: TextView by bindView(R.id.tv_reply_username)
    private val tvReplyUserCommentExpand: TextView by bindView(R.id.tv_reply_user_comment_expand)
    private val tvReplyDateTime: TextView by bindView(R.id.tv_reply_date_time)
    private val ivReplyUserProfile: ImageView by bindView(R.id.iv_reply_user_profile)
    private val cvPhotoComment: CardView by bindView(R.id.cv_reply_photo_comment)
    private val ivReplyPhotoComment: ImageView by bindView(R.id.iv_reply_photo_comment)
    private val rlReplyCommentView: RelativeLayout by bindView(R.id.rl_reply_comment)


    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindView(data: ShoppingReviewReplyData) {

        // Kotlin's toString on a nullable value means a missing user or profile reaches showImage
        // as the text "null", with ic_fake_profile passed alongside.
        itemView.context.showImage(ivReplyUserProfile, data.user?.profile.toString(),
            R.drawable.ic_fake_profile)
        tvReplyUserName.text = data.user?.name

        // Visibility is set in both branches because rows are recycled: a reply without a message
        // must hide a view that a previous reply may have shown.
        if(!MessageUtils.isNotEmpty(data.message)) {
            tvReplyUserCommentExpand.visibility = View.GONE
        } else {
            tvReplyUserCommentExpand.visibility = View.VISIBLE
            tvReplyUserCommentExpand.text = data.message
        }

        // reviewedAt is asserted non-null, so binding a reply without it throws a
        // NullPointerException.
        tvReplyDateTime.text = DateUtils.convertTimeToAgo(data.reviewedAt!!)

        // The photo card shows only when mediaUrl is reported non-empty; otherwise GONE collapses
        // it so it takes no space.
        if(MessageUtils.isNotEmpty(data.mediaUrl)) {
            cvPhotoComment.visibility = View.VISIBLE
            itemView.context.showImage(ivReplyPhotoComment, url = data.mediaUrl.toString(),
                placeHolder = itemView.context.getDrawable(R.drawable.ic_social_post_placeholder))
        } else {
            cvPhotoComment.visibility = View.GONE
        }

        // Of the three tap handlers, only the photo one passes mediaUrl as dataMention. All of
        // them send the author's id as parentId and the reply's own id as id, with a null comment.
        ivReplyPhotoComment.setOnClickListener {
            commentRecyclerOnItemClickListener.onItemClickItem(
                it,
                position = absoluteAdapterPosition,
                parentId = data.user?.id,
                name = data.user?.name,
                id = data.id,
                comment = null,
                dataMention = data.mediaUrl
            )
        }

        tvReplyUserName.setOnClickListener {
            commentRecyclerOnItemClickListener.onItemClickItem(
                it,
                position = absoluteAdapterPosition,
                parentId = data.user?.id,
                name = data.user?.name,
                id = data.id,
                comment = null
            )
        }

        ivReplyUserProfile.setOnClickListener {
            commentRecyclerOnItemClickListener.onItemClickItem(
                it,
                position = absoluteAdapterPosition,
                parentId = data.user?.id,
                name = data.user?.name,
                id = data.id,
                comment = null
            )
        }

        // A long press requires user id and id to be non-null; any null throws. A missing
        // message is passed as an empty string.
        rlReplyCommentView.setOnLongClickListener {
            recyclerItemOnLongClickListener.onLongClickItem(
                it,
                position = absoluteAdapterPosition,
                message = data.message.orEmpty(),
                id = data.user?.id!!,
                type = data.id!!,
            )
            // Returning true marks the long press as consumed, so the platform does not also
            // deliver a normal click for the same gesture.
            true
        }

    }
}
