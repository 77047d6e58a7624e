/*
 * Binds one shopping review, and at most its first reply, into a recycled list row, and wires the
 * row's taps to two listener callbacks. onBindView first resets the reply card. It then fills the
 * reviewer's avatar, name, text, photo and age, and shows the first reply with a count of further
 * replies. Each click handler reads absoluteAdapterPosition when the tap happens, so it reports
 * the row's current position rather than the one at bind time. Taps go to onItemClick with
 * different mixes of ids, names and the review data, while long presses go to onLongClickItem.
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
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemLongClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.ui.viewholder.social.SocialHomeCommentViewHolder
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.MessageUtils

/**
 * Both listeners are kept for the row's lifetime. Every bind replaces the view listeners, so taps
 * on a reused row act on the newly bound review.
 */
class ShoppingItemReviewViewHolder(
    itemView: View,
    private val recyclerOnItemLongClickListener: ReviewRecyclerOnItemLongClickListener,
    private val reviewRecyclerOnItemClickListener: ReviewRecyclerOnItemClickListener
) :
    BaseViewHolder<ShoppingReviewListData>(itemView) {

    private val tvUserName by bindView<TextView>(R.id.tv_social_detail_username)
    private val tvUserComment by bindView<ShowMoreTextView>(R.id.tv_social_detail_user_comment)
    private val tvCommentTime by bindView<TextView>(R.id.tv_social_detail_comment_time)
    private val ivUserProfile by bindView<ImageView>(R.id.iv_social_detail_user_profile)
    private val rlComment by bindView<RelativeLayout>(R.id.rl_post_detail_comment)
    private val cvPhotoComment by bindView<CardView>(R.id.cv_photo_comment)
    private val cvReplyView by bindView<CardView>(R.id.cv_reply)
    private val ivPhotoComment by bindView<ImageView>(R.id.iv_photo_comment)
    private val cvReplyPhotoComment by bindView<CardView>(R.id.cv_reply_photo_comment)
    private val cvReply by bindView<CardView>(R.id.cv_reply)
    private val ivReplyPhotoComment by bindView<ImageView>(R.id.iv_reply_photo_comment)
    private val tvReply by bindView<TextView>(R.id.tv_reply)
    private val ivReplyUserProfile by bindView<ImageView>(R.id.iv_reply_user_profile)
    private val tvViewPreviousReply by bindView<TextView>(R.id.tv_view_previous_reply)
    private val tvReplyUserName by bindView<TextView>(R.id.tv_reply_user_name)
    private val tvReplyContent by bindView<TextView>(R.id.tv_reply_content)

    companion object {
        private val TAG: String = SocialHomeCommentViewHolder::class.java.name
    }

    /**
     * Opens the reply thread from the "view previous" text, passing the first reply's author id,
     * author name and reply id together with the whole review.
     */
    private fun clickReplyView(view: View, data: ShoppingReviewListData) {
        // Missing ids or name silently skip the click
        val previousReplyUserID = data.replies!![0].user!!.id?.toLong() ?: return
        val previousReplyUserName = data.replies!![0].user!!.name ?: return
        val previousReplyInnerID = data.replies!![0].id?.toLong() ?: return
        reviewRecyclerOnItemClickListener.onItemClick(
            view,
            absoluteAdapterPosition,
            previousReplyUserID,
            previousReplyUserName,
            previousReplyInnerID,
            data
        )
    }

    /**
     * Returning true consumes the long press. User id and review id must be non-null, or this
     * throws. A missing message is passed as an empty string.
     */
    private fun doOnLongClick(view: View, data: ShoppingReviewListData): Boolean {
        recyclerOnItemLongClickListener.onLongClickItem(
            view,
            absoluteAdapterPosition,
            data.message.orEmpty(),
            data.user!!.id!!,
            data.id!!
        )
        return true
    }

    /**
     * Sends the reviewer's id and name plus the review id, with no review data. The user, user id,
     * user name and review id must all be non-null, or the tap throws.
     */
    private fun doRedirectToTimeLine(view: View, data: ShoppingReviewListData) {
        reviewRecyclerOnItemClickListener.onItemClick(
            view,
            absoluteAdapterPosition,
            data.user?.id!!,
            data.user?.name!!,
            data.id!!,
            null
        )
    }

    /**
     * Unlike the profile route, this passes no user id or name, only the review id and the full
     * review; the photo tap below sends the same arguments.
     */
    private fun doReplyAction(view: View, data: ShoppingReviewListData) {
        reviewRecyclerOnItemClickListener.onItemClick(
            view,
            absoluteAdapterPosition,
            null,
            null,
            data.id,
            data
        )
    }

    private fun hideReplyView() {
        cvReplyView.visibility = View.GONE
    }

    private fun showReplyView() {
        cvReplyView.visibility = View.VISIBLE
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindView(data: ShoppingReviewListData) {
        // Starts from a hidden reply card, so a row reused from a review that had replies shows no
        // stale reply content before the check below.
        hideReplyView()
        val context = itemView.context
        context.showImage(
            ivUserProfile,
            "${data.user!!.profile}",
            R.drawable.ic_account
        )
        // Both branches set visibility explicitly because the view keeps whatever state the
        // previously bound review left; null and empty messages both hide the text.
        if (data.message != null) {
            if (data.message!!.isNotEmpty()) {
                tvUserComment.visibility = View.VISIBLE
                tvUserComment.text = data.message
                tvUserComment.setShowingLine(3)
            } else {
                tvUserComment.visibility = View.GONE
            }
        } else {
            tvUserComment.visibility = View.GONE
        }
        tvUserName.text = data.user?.name
        // A review with no media URL hides its photo card; the URL is force-unwrapped only after
        // MessageUtils.isNotEmpty accepts it.
        if (MessageUtils.isNotEmpty(data.mediaUrl)) {
            cvPhotoComment.visibility = View.VISIBLE
            itemView.context.showImage(
                ivPhotoComment,
                data.mediaUrl!!,
                placeHolder = itemView.context.getDrawable(R.drawable.ic_social_post_placeholder)
            )
        } else {
            cvPhotoComment.visibility = View.GONE
        }
        // reviewedAt must be non-null or binding throws; DateUtils.convertTimeToAgo turns it into
        // the displayed age text.
        tvCommentTime.text = DateUtils.convertTimeToAgo(data.reviewedAt!!)
        ivUserProfile.setOnClickListener {
            doRedirectToTimeLine(it, data)
        }
        tvUserName.setOnClickListener {
            doRedirectToTimeLine(it, data)
        }
        tvReply.setOnClickListener {
            doReplyAction(it, data)
        }
        cvReply.setOnClickListener {
            doReplyAction(it, data)
        }

        // Only replies[0] is drawn; a null or empty list keeps the card hidden.
        if (data.replies.isNullOrEmpty()) {
            hideReplyView()
        } else {
            showReplyView()
            // With no reply user or profile, the reply avatar shows the account icon.
            ivReplyUserProfile.setImageResource(R.drawable.ic_account)
            if (data.replies!![0].user != null) {
                // A reply author without a profile URL keeps the account icon set just above.
                if (data.replies!![0].user?.profile != null) {
                    val replyUserProfilePhotoURL2 = data.replies!![0].user?.profile!!
                    itemView.context.showImage(
                        ivReplyUserProfile,
                        replyUserProfilePhotoURL2,
                        R.drawable.ic_account,
                        itemView.context.getDrawable(R.drawable.ic_account)
                    )
                }
            }
            tvReplyUserName.text = data.replies!![0].user?.name
            tvReplyContent.text = data.replies!![0].message
            // replyCount includes the reply already shown, so the link offers the rest: with
            // replyCount 3 the text is built with 2, and with 1 the link is hidden. Once replies
            // exist, replyCount must be non-null, or this throws.
            if (data.replyCount!! > 1) {
                val replyCount = data.replyCount!! - 1
                tvViewPreviousReply.visibility = View.VISIBLE
                tvViewPreviousReply.text =
                    itemView.context.getString(R.string.txt_view_previous_reply, replyCount)
                tvViewPreviousReply.setOnClickListener { view1 ->
                    clickReplyView(
                        view1,
                        data
                    )
                }
            } else {
                tvViewPreviousReply.visibility = View.GONE
            }
            // The image and its card are toggled together, so a reply without media leaves no
            // empty frame.
            if (MessageUtils.isNotEmpty(data.replies!![0].mediaUrl)) {
                ivReplyPhotoComment.visibility = View.VISIBLE
                cvReplyPhotoComment.visibility = View.VISIBLE
                itemView.context.showImage(
                    ivReplyPhotoComment,
                    data.replies!![0].mediaUrl!!,
                    R.drawable.ic_social_post_placeholder,
                    itemView.context.getDrawable(R.drawable.ic_social_post_placeholder)
                )
            } else {
                ivReplyPhotoComment.visibility = View.GONE
                cvReplyPhotoComment.visibility = View.GONE
            }
        }
        // A tap on the review photo sends the same arguments as doReplyAction: no user id or name,
        // the review id and the full review.
        ivPhotoComment.setOnClickListener {
            reviewRecyclerOnItemClickListener.onItemClick(
                it,
                absoluteAdapterPosition,
                null,
                null,
                data.id,
                data
            )
        }
        // Long presses on the whole comment layout and on the text itself both go to
        // doOnLongClick, so pressing either one reports the same review and consumes the gesture.
        rlComment.setOnLongClickListener {
            doOnLongClick(it, data)
        }
        tvUserComment.setOnLongClickListener {
            doOnLongClick(it, data)
        }
    }
}
