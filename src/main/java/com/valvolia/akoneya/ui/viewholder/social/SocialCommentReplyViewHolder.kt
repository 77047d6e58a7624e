/*
 * Binds one reply in a social comment thread to its row: avatar, name, message text that can
 * expand and collapse, relative time, like count and liked state, and an optional attached photo.
 * onBindView fills the views from a ReplyResult and sets click listeners that forward the clicked
 * view, the adapter position and the reply's user and comment ids to
 * CommentRecyclerOnItemClickListener. Long-press listeners go to RecyclerItemOnLongClickListener
 * instead. The expand flag is stored on the ReplyResult itself, so a later bind of the same reply
 * restores the text state the user chose.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.ViewUtils

/**
 * The holder keeps no state of its own and only forwards events to the two listeners supplied by
 * its creator.
 */
class SocialCommentReplyViewHolder(itemView: View, private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener, private val commentRecyclerOnItemClickListener: CommentRecyclerOnItemClickListener) : BaseViewHolder<ReplyResult>(itemView) {

    /**
     * Each view is looked up from the row layout by id through the bindView delegate.
     */
    private val tvReplyUserName: TextView by bindView(R.id.tv_reply_username)
    private val tvReplyLike: TextView by bindView(R.id.tv_reply_like)
    private val tvReplyLikeCount: TextView by bindView(R.id.tv_reply_like_count)
    private val ivReplyLike: ImageView by bindView(R.id.iv_reply_like)
    private val ivReplyLikeCount: ImageView by bindView(R.id.iv_reply_like_count)
    private val llReplyLikeCount: LinearLayout by bindView(R.id.ll_reply_like_count)
    private val tvReplyUserComment: ShowMoreTextView by bindView(R.id.tv_reply_user_comment)
    private val tvReplyUserCommentExpand: TextView by bindView(R.id.tv_reply_user_comment_expand)
    private val tvReplyCardView: CardView by bindView(R.id.cv_reply)
    private val tvReplyDateTime: TextView by bindView(R.id.tv_reply_date_time)
    private val ivReplyUserProfile: ImageView by bindView(R.id.iv_reply_user_profile)
    private val cvReplyPhotoComment: CardView by bindView(R.id.cv_reply_photo_comment)
    private val ivReplyPhotoComment: ImageView by bindView(R.id.iv_reply_photo_comment)
    private val rlReplyCommentView: RelativeLayout by bindView(R.id.rl_reply_comment)

    /**
     * Callers must run on API 23 or later, as the annotation requires.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onBindView(data: ReplyResult) {
        itemView.apply {
            // The string template turns a null userProfile into the text "null" before it reaches
            // showImage, and ic_account is passed as the fallback image.
            itemView.context.showImage(ivReplyUserProfile, "${data.userProfile}", R.drawable.ic_account)
            tvReplyUserName.text = data.userName
            // A reply whose message is null or empty hides the message card and both text views.
            // Otherwise both text views get the same message so that either one can be shown.
            if (data.message != null && data.message!!.isNotEmpty()) {
                tvReplyCardView.visibility = View.VISIBLE
                tvReplyUserComment.text = data.message
                tvReplyUserCommentExpand.text = data.message
                tvReplyUserComment.setShowingLine(3)
                // isExpand is read here to choose between the collapsed and expanded text, and it
                // is written by the two click listeners below.
                if (data.isExpand) {
                    ViewUtils.handleShowMoreTextView(tvReplyUserComment, tvReplyUserCommentExpand, tvExpandTextViewVisibility = 0)
                } else {
                    ViewUtils.handleShowMoreTextView(tvReplyUserComment, tvReplyUserCommentExpand, 0)
                }
            } else {
                tvReplyCardView.visibility = View.GONE
                tvReplyUserComment.visibility = View.GONE
                tvReplyUserCommentExpand.visibility = View.GONE
            }
            // Tapping the collapsed text sets isExpand to true, and tapping the expanded text sets
            // it back to false. The flag is written to the model, so rebinding the same reply
            // keeps the state.
            tvReplyUserComment.setOnClickListener {
                data.isExpand = true
                ViewUtils.handleShowMoreTextView(tvReplyUserComment, tvReplyUserCommentExpand, tvExpandTextViewVisibility = 0)
            }
            tvReplyUserCommentExpand.setOnClickListener {
                data.isExpand = false
                ViewUtils.handleShowMoreTextView(tvReplyUserComment, tvReplyUserCommentExpand, 0)
            }
            // commentedAt must be non-null, or this bind throws.
            tvReplyDateTime.text = DateUtils.convertTimeToAgo(data.commentedAt!!)
            // A count of zero hides the like-count row, and any other count shows it with the
            // formatted number. A null count leaves the row's visibility as it was.
            data.likeCount?.let {
                when (it) {
                    0 -> {
                        llReplyLikeCount.visibility = View.GONE
                    }
                    else -> {
                        llReplyLikeCount.visibility = View.VISIBLE
                        ReactionUtils.showLikeCount(tvReplyLikeCount, it, itemView.context, false)
                    }
                }
            }
            // The same liked flag styles both the like action icon and the count icon, each paired
            // with tvReplyLike. A null flag leaves both icons as they were.
            data.isLiked?.let {
                ReactionUtils.styleLikeUnlikeIcon(it, tvReplyLike, ivReplyLike, itemView.context)
                ReactionUtils.styleLikeUnlikeIcon(it, tvReplyLike, ivReplyLikeCount, itemView.context)
            }
            // The photo card is shown only when the reply has media, and the image is loaded from
            // media.url.
            if (data.media != null) {
                cvReplyPhotoComment.visibility = View.VISIBLE
                itemView.context.showImage(ivReplyPhotoComment, data.media!!.url, R.drawable.ic_account)
            } else {
                cvReplyPhotoComment.visibility = View.GONE
            }
            // absoluteAdapterPosition is read when the click happens, not at bind time, and
            // RecyclerView reports NO_POSITION if the row has left the adapter. The receiver tells
            // these actions apart by the view passed first.
            tvReplyLike.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            ivReplyLike.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            ivReplyPhotoComment.setOnClickListener {
                // Of all the clicks, only the photo tap also passes the media url.
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null, data.media?.url)
            }
            tvReplyUserName.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            ivReplyUserProfile.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            tvReplyLikeCount.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            llReplyLikeCount.setOnClickListener {
                commentRecyclerOnItemClickListener.onItemClickItem(it, absoluteAdapterPosition, data.userId, data.userName, data.commentId, null)
            }
            // Long presses need userId and commentId to be non-null, or they throw. The row passes
            // an empty message when there is none. Returning true consumes the long press.
            rlReplyCommentView.setOnLongClickListener {
                recyclerItemOnLongClickListener.onLongClickItem(it, absoluteAdapterPosition, data.message ?: "", data.userId!!,data.commentId!!)
                true
            }
            // These two long presses also require a non-null message.
            tvReplyUserCommentExpand.setOnLongClickListener {
                recyclerItemOnLongClickListener.onLongClickItem(it, absoluteAdapterPosition, data.message!!, data.userId!!,data.commentId!!)
                true
            }
            tvReplyUserComment.setOnLongClickListener {
                recyclerItemOnLongClickListener.onLongClickItem(it, absoluteAdapterPosition, data.message!!, data.userId!!,data.commentId!!)
                true
            }
        }
    }
}
