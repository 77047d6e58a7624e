/*
 * Binds one comment of a social post into a list row: the author's avatar, name and text, an
 * optional photo, a relative time, the like state and count, and a preview of the first reply.
 * onBindView does all the work. It first resets each view's visibility from the CommentList, then
 * installs click and long-click listeners that capture that CommentList. The private helpers turn
 * those touches into calls on the two listeners passed to the constructor. Each call carries
 * absoluteAdapterPosition, read when the touch happens rather than at bind time. The expanded or
 * collapsed state of the comment text is stored in data.isExpand, so it survives a later bind of
 * the same item.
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
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.ViewUtils

/**
 * The two listeners come from the owner of the list. This class only chooses which arguments each
 * touch sends, never what the touch means.
 */
class SocialCommentViewHolder(
    itemView: View, private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener,
    private val commentRecyclerOnItemClickListener: CommentRecyclerOnItemClickListener
) :
    BaseViewHolder<CommentList>(itemView) {

    private val tvUserName: TextView by bindView(R.id.tv_social_detail_username)

    /**
     * Shows the message cut to three lines. Tapping it switches to tvUserCommentExpand, which is
     * given the same text.
     */
    private val tvUserComment: ShowMoreTextView by bindView(R.id.tv_social_detail_user_comment)

    private val tvUserCommentExpand: TextView by bindView(R.id.tv_social_detail_user_comment_expand)

    private val tvCommentTime: TextView by bindView(R.id.tv_social_detail_comment_time)

    private val ivUserProfile: ImageView by bindView(R.id.iv_social_detail_user_profile)

    private val rlComment: RelativeLayout by bindView(R.id.rl_post_detail_comment)

    private val cvPhotoComment: CardView by bindView(R.id.cv_photo_comment)

    private val cvReplyView: CardView by bindView(R.id.cv_reply)

    private val ivPhotoComment: ImageView by bindView(R.id.iv_photo_comment)

    private val cvReplyPhotoComment: CardView by bindView(R.id.cv_reply_photo_comment)

    private val cvReply: CardView by bindView(R.id.cv_reply)

    private val ivReplyPhotoComment: ImageView by bindView(R.id.iv_reply_photo_comment)

    private val tvCommentLikeCount: TextView by bindView(R.id.tv_comment_like_count)

    private val tvCommentLike: TextView by bindView(R.id.tv_comment_like)

    private val tvReply: TextView by bindView(R.id.tv_reply)

    private val ivLoveComment: ImageView by bindView(R.id.iv_comment_love)

    private val ivCommentLikeCount: ImageView by bindView(R.id.iv_comment_like_count)

    private val llCommentLikeCount: LinearLayout by bindView(R.id.ll_comment_like_count)

    private val ivReplyUserProfile: ImageView by bindView(R.id.iv_reply_user_profile)

    private val tvViewPreviousReply: TextView by bindView(R.id.tv_view_previous_reply)

    private val tvReplyUserName: TextView by bindView(R.id.tv_reply_user_name)

    private val tvReplyContent: TextView by bindView(R.id.tv_reply_content)

    /**
     * Opens the reply thread from the "view previous replies" link. It fires only when the first
     * reply has a userId, a userName and a commentId; if any of them is null, the tap does
     * nothing. The ids come from the reply, while data still carries the parent comment.
     */
    private fun clickReplyView(view: View, data: CommentList) {
        if (data.replies!![0].userId?.toLong() != null
            && data.replies!![0].userName != null
            && data.replies!![0].commentId?.toLong() != null
        ) {
            commentRecyclerOnItemClickListener.onItemClickItem(
                view,
                absoluteAdapterPosition,
                data.replies!![0].userId!!.toLong(),
                data.replies!![0].userName!!,
                data.replies!![0].commentId!!.toLong(),
                data
            )
        }
    }

    /**
     * userId and commentId must be non-null; a null message is sent as empty text. Returning true
     * consumes the long press, so no click follows it.
     */
    private fun doOnLongClick(view: View, data: CommentList): Boolean {
        recyclerItemOnLongClickListener.onLongClickItem(
            view,
            absoluteAdapterPosition,
            data.message ?: "",
            data.userId!!,
            data.commentId!!
        )
        return true
    }

    /**
     * Sent from the avatar. It passes the comment author's ids with null data, the reverse of
     * doReplyAction. userId, userName and commentId must be non-null, or the tap throws.
     */
    private fun doRedirectToTimeLine(view: View, data: CommentList) {
        commentRecyclerOnItemClickListener.onItemClickItem(
            view,
            absoluteAdapterPosition,
            data.userId!!,
            data.userName!!,
            data.commentId!!,
            null
        )
    }

    /**
     * Shared by the reply link, the reply card, the like text and the heart icon. All four send
     * the same call with null ids and the whole comment, so the receiver can tell them apart only
     * by the view.
     */
    private fun doReplyAction(view: View, data: CommentList) {
        commentRecyclerOnItemClickListener.onItemClickItem(
            view,
            absoluteAdapterPosition,
            null,
            null,
            null,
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
    override fun onBindView(data: CommentList) {
        // Hidden first because a recycled row may still show the previous item's reply card. It is
        // shown again below only if this comment has replies.
        hideReplyView()
        // toString on a null userProfile yields the text "null", and that is what showImage
        // receives. ic_account is passed both as a resource id and as a drawable.
        itemView.context.showImage(
            ivUserProfile,
            data.userProfile.toString(),
            R.drawable.ic_account,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
        )

        // A null message and an empty message both hide both text views. Otherwise both views get
        // the full text, and data.isExpand decides whether handleShowMoreTextView gets the expand
        // flag or the collapse flag set to 0, the value of View.VISIBLE.
        if (data.message != null) {
            if (data.message!!.isNotEmpty()) {
                tvUserCommentExpand.text = data.message
                tvUserComment.text = data.message
                tvUserComment.setShowingLine(3)
                if (data.isExpand) {
                    ViewUtils.handleShowMoreTextView(tvUserComment, tvUserCommentExpand, tvExpandTextViewVisibility = 0)
                } else {
                    ViewUtils.handleShowMoreTextView(tvUserComment, tvUserCommentExpand, tvCollapseTextViewVisibility = 0)
                }
            } else {
                tvUserComment.visibility = View.GONE
                tvUserCommentExpand.visibility = View.GONE
            }
        } else {
            tvUserComment.visibility = View.GONE
            tvUserCommentExpand.visibility = View.GONE
        }

        tvUserName.text = data.userName

        // Each bind replaces these listeners, because a view holds only one click listener, so the
        // closures always see the current data. Writing isExpand back into data keeps the choice
        // when the row scrolls away and is bound again.
        tvUserComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                data.isExpand = true
                ViewUtils.handleShowMoreTextView(tvUserComment, tvUserCommentExpand, tvExpandTextViewVisibility = 0)
            }
        })

        tvUserCommentExpand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                data.isExpand = false
                ViewUtils.handleShowMoreTextView(tvUserComment, tvUserCommentExpand, tvCollapseTextViewVisibility = 0)
            }
        })

        // The photo card is shown only when media exists, and its url is passed on unchanged.
        if (data.media != null) {
            cvPhotoComment.visibility = View.VISIBLE
            itemView.context.showImage(
                ivPhotoComment,
                data.media!!.url,
                R.drawable.ic_social_post_placeholder,
                ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.ic_social_post_placeholder
                )
            )
        } else {
            cvPhotoComment.visibility = View.GONE
        }

        // commentedAt must be non-null, or binding throws a NullPointerException.
        tvCommentTime.text = DateUtils.convertTimeToAgo(data.commentedAt!!)

        ivUserProfile.setOnClickListener { view ->
            doRedirectToTimeLine(view, data)
        }

        tvReply.setOnClickListener { view ->
            doReplyAction(view, data)
        }

        cvReply.setOnClickListener { view ->
            doReplyAction(view, data)
        }

        tvCommentLike.setOnClickListener { view ->
            doReplyAction(view, data)
        }

        ivLoveComment.setOnClickListener { view ->
            doReplyAction(view, data)
        }

        // Tapping the count fills every argument: the author's ids and the comment. All three ids
        // must be non-null.
        tvCommentLikeCount.setOnClickListener { view ->
            commentRecyclerOnItemClickListener.onItemClickItem(
                view,
                absoluteAdapterPosition,
                data.userId!!,
                data.userName!!,
                data.commentId!!,
                data
            )
        }

        llCommentLikeCount.setOnClickListener { view ->
            commentRecyclerOnItemClickListener.onItemClickItem(
                view,
                absoluteAdapterPosition,
                data.userId!!,
                data.userName!!,
                data.commentId!!,
                data
            )
        }

        // The same liked flag styles tvCommentLike twice, first paired with the heart and then
        // with the count icon. When isLiked is null, none of these views is restyled on this bind.
        data.isLiked?.let {
            ReactionUtils.styleLikeUnlikeIcon(
                it,
                tvCommentLike,
                ivLoveComment,
                itemView.context
            )
            ReactionUtils.styleLikeUnlikeIcon(
                it,
                tvCommentLike,
                ivCommentLikeCount,
                itemView.context
            )
        }

        // A likeCount of 0 or less hides the count. For example, a count of 12 shows both views,
        // and the text is then set to the plain "12", replacing whatever text showLikeCount put on
        // tvCommentLikeCount.
        if (data.likeCount > 0) {
            tvCommentLikeCount.visibility = View.VISIBLE
            llCommentLikeCount.visibility = View.VISIBLE
            ReactionUtils.showLikeCount(
                tvCommentLikeCount,
                data.likeCount,
                itemView.context,
                true
            )
            tvCommentLikeCount.text = data.likeCount.toString()
        } else {
            tvCommentLikeCount.visibility = View.GONE
            llCommentLikeCount.visibility = View.GONE
        }

        // isNullOrEmpty covers both a null list and an empty one, so the get(0) calls in the else
        // branch find a first reply.
        if (data.replies.isNullOrEmpty()) {
            hideReplyView()
        } else {
            showReplyView()
            // Only the first reply is previewed. A null userProfile is handled like the comment's
            // own.
            itemView.context.showImage(
                ivReplyUserProfile,
                data.replies?.get(0)?.userProfile.toString(),
                R.drawable.ic_account,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
            )
            tvReplyUserName.text = data.replies?.get(0)?.userName
            tvReplyContent.text = data.replies?.get(0)?.message

            // replyCount must be non-null whenever replies exist. It counts all replies while only
            // one is previewed, so the link offers the rest. For example, a replyCount of 4 gives
            // countPreviousReply 3 in txt_view_previous_reply, and a replyCount of 1 hides the
            // link.
            if (data.replyCount!! > 1) {
                val countPreviousReply = data.replyCount!! - 1
                tvViewPreviousReply.visibility = View.VISIBLE
                tvViewPreviousReply.text =
                    itemView.context.getString(R.string.txt_view_previous_reply, countPreviousReply)
                tvViewPreviousReply.setOnClickListener { view ->
                    clickReplyView(view, data)
                }
            } else {
                tvViewPreviousReply.visibility = View.GONE
            }

            // When the first reply has media, its url must be non-null. The image and its card are
            // shown or hidden together.
            if (data.replies?.get(0)?.media != null) {
                ivReplyPhotoComment.visibility = View.VISIBLE
                cvReplyPhotoComment.visibility = View.VISIBLE
                itemView.context.showImage(
                    ivReplyPhotoComment,
                    data.replies?.get(0)?.media?.url!!,
                    R.drawable.ic_social_post_placeholder,
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_social_post_placeholder
                    )
                )
            } else {
                ivReplyPhotoComment.visibility = View.GONE
                cvReplyPhotoComment.visibility = View.GONE
            }
        }

        // Tapping the comment photo sends only the comment, as doReplyAction does, with the photo
        // view as the sender.
        ivPhotoComment.setOnClickListener {
            commentRecyclerOnItemClickListener.onItemClickItem(
                it,
                absoluteAdapterPosition,
                null,
                null,
                null,
                data
            )
        }

        // The same long press is bound on the row and on both text views, so it reaches
        // doOnLongClick whichever of them is touched. The view argument is assumed non-null.
        rlComment.setOnLongClickListener(object :
            View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                return doOnLongClick(view!!, data)
            }
        })

        tvUserComment.setOnLongClickListener(object :
            View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                return doOnLongClick(view!!, data)
            }
        })

        tvUserCommentExpand.setOnLongClickListener(object :
            View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                return doOnLongClick(view!!, data)
            }
        })
    }

    companion object {
        private val TAG: String = SocialHomeCommentViewHolder::class.java.name
    }
}
