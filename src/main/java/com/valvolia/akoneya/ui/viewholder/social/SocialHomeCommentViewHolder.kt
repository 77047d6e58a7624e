/*
 * Fills one comment row from a CommentList with the author's avatar, an optional attached photo,
 * the name, the message text collapsed by ShowMoreTextView, and a relative time from DateUtils.
 * All of it is set in onBindView. A recycled row is therefore fully reset on each bind, including
 * the photo card, which is hidden whenever media is null.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.handleTextViewVisibility
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils

class SocialHomeCommentViewHolder(itemView: View) : BaseViewHolder<CommentList>(itemView) {

    private val tvUserName by bindView<TextView>(R.id.tv_social_detail_username)
    private val tvUserComment by bindView<ShowMoreTextView>(R.id.tv_social_detail_user_comment)
    private val tvCommentTime by bindView<TextView>(R.id.tv_social_detail_comment_time)
    private val ivUserProfile by bindView<ImageView>(R.id.iv_social_detail_user_profile)
    private val cvPhotoComment by bindView<CardView>(R.id.cv_photo_comment)
    private val ivPhotoComment by bindView<ImageView>(R.id.iv_photo_comment)

    override fun onBindView(data: CommentList) {
        itemView.context.showImage(ivUserProfile,
            data.userProfile.toString(), R.drawable.ic_account,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account))

        // Both branches set the card's visibility, so a row recycled from a comment with a photo
        // does not keep showing that photo for a comment without one.
        if (data.media != null) {
            cvPhotoComment.visibility = View.VISIBLE

            itemView.context.showImage(ivPhotoComment,
                data.media!!.url, R.drawable.ic_social_post_placeholder,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
        } else {
            cvPhotoComment.visibility = View.GONE
        }

        tvUserName.text = data.userName
        tvUserComment.handleTextViewVisibility(data.message)
        // Limits the collapsed message to three lines, and is applied again on every bind after
        // the text is set.
        tvUserComment.setShowingLine(3)
        // commentedAt is turned into relative wording by DateUtils rather than shown as a raw
        // time.
        tvCommentTime.text = DateUtils.convertTimeToAgo(data.commentedAt)
    }
}
