/*
 * Binds one feed post to its row: author name, avatar and relative time, text content, like and
 * comment counts, up to four photo cards and a nested list of comments. Every tappable child goes
 * through clickItem, and so does a finger lift on the comment list. clickItem hands the view, the
 * bound SocialData and the adapter position to RecyclerViewMultiItemClickListener, so one callback
 * can branch on the view. State built in init lasts as long as the holder and is reused by each
 * onBindView: the card and image lists, the guideline's layout params and the comment adapter.
 */
package com.valvolia.akoneya.ui.viewholder.social

import androidx.core.content.ContextCompat
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.ui.adapter.common.SocialHomeCommentListAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.handleTextViewVisibility
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.showLog

class OwnSocialFeedViewHolder(
    itemView: View,
    private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener
) : BaseViewHolder<SocialData>(itemView),
    View.OnClickListener, View.OnTouchListener {

    /**
     * Holds the post from the latest bind. clickItem drops any click that arrives while this is
     * still null.
     */
    private var mData: SocialData? = null
    private val tvSocialContent: ShowMoreTextView by bindView(R.id.tv_social_content)
    private val tvLike: TextView by bindView(R.id.tv_like)
    private val tvComment: TextView by bindView(R.id.tv_comment)
    private val btnLike: MaterialButton by bindView(R.id.btn_like)
    private val btnShare: MaterialButton by bindView(R.id.btn_share)
    private val btnWriteComment: Button by bindView(R.id.btn_write_comment)
    private val cvSocialPostOne: CardView by bindView(R.id.cv_social_post_one)
    private val cvSocialPostTwo: CardView by bindView(R.id.cv_social_post_two)
    private val cvSocialPostThree: CardView by bindView(R.id.cv_social_post_three)
    private val cvSocialPostFour: CardView by bindView(R.id.cv_social_post_four)
    private val ivSocialPhotoOne: ImageView by bindView(R.id.iv_social_photo_one)
    private val ivSocialPhotoTwo: ImageView by bindView(R.id.iv_social_photo_two)
    private val ivSocialPhotoThree: ImageView by bindView(R.id.iv_social_photo_three)
    private val ivSocialPhotoFour: ImageView by bindView(R.id.iv_social_photo_four)
    private val clPost: ConstraintLayout by bindView(R.id.cl_post)
    private val glSocial: Guideline by bindView(R.id.gl_social)
    private val tvSocialUserName: TextView by bindView(R.id.tv_social_username)
    private val ivSocialUserProfile: ImageView by bindView(R.id.iv_social_user_profile)
    private val tvSocialFeedTime: TextView by bindView(R.id.tv_social_feed_upload_time)
    private val ibOriginalPostMoreOption: ImageButton by bindView(R.id.ib_original_post_more_option)
    private val rvSocialHomeComment: RecyclerView by bindView(R.id.rv_social_home_comment)

    /**
     * Filled in the order one to four, so showPhotoList receives the cards and the image views in
     * matching order.
     */
    private val cvList: MutableList<CardView> = mutableListOf()
    private val ivList: MutableList<ImageView> = mutableListOf()
    private var socialHomeCommentListAdapter: SocialHomeCommentListAdapter? = SocialHomeCommentListAdapter()
    /**
     * Read once from the guideline in init and then passed to showPhotoList on every bind.
     */
    private var params: ConstraintLayout.LayoutParams

    init {
        cvList.add(cvSocialPostOne)
        cvList.add(cvSocialPostTwo)
        cvList.add(cvSocialPostThree)
        cvList.add(cvSocialPostFour)

        ivList.add(ivSocialPhotoOne)
        ivList.add(ivSocialPhotoTwo)
        ivList.add(ivSocialPhotoThree)
        ivList.add(ivSocialPhotoFour)

        // This cast throws if the guideline's layout params are not ConstraintLayout params.
        params = glSocial.layoutParams as ConstraintLayout.LayoutParams

        tvSocialContent.setOnClickListener(this)
        btnLike.setOnClickListener(this)
        btnWriteComment.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        tvSocialUserName.setOnClickListener(this)
        cvSocialPostOne.setOnClickListener(this)
        cvSocialPostTwo.setOnClickListener(this)
        cvSocialPostThree.setOnClickListener(this)
        cvSocialPostFour.setOnClickListener(this)
        ibOriginalPostMoreOption.setOnClickListener(this)
        ibOriginalPostMoreOption.setOnClickListener(this)
        tvLike.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        // The comment list takes raw touches rather than clicks. onTouch consumes them, so a tap
        // anywhere in it reports the whole post.
        rvSocialHomeComment.setOnTouchListener(this)
        // Nested scrolling is turned off, so the inner comment list does not scroll on its own
        // inside the outer feed.
        rvSocialHomeComment.isNestedScrollingEnabled = false
        rvSocialHomeComment.addItemDecoration(SimpleDividerItemDecoration(itemView.context))
        // reverseLayout is true, so the first comment sits at the bottom and later ones stack
        // upward.
        val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, true)
        rvSocialHomeComment.layoutManager = layoutManager
        rvSocialHomeComment.adapter = socialHomeCommentListAdapter
        ivSocialUserProfile.setOnClickListener(this)
    }

    private fun clickItem(view: View) {
        // Nothing is reported until onBindView has stored a post.
        mData?.let {
            recyclerViewMultiItemClickListener.clickItem(
                view,
                it,
                absoluteAdapterPosition
            )
        }
    }

    override fun onClick(view: View) {
        clickItem(view)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Masking strips the pointer index. A second finger's down or up becomes
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP, which matches neither branch.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                showLog("Action Down")
            }
            MotionEvent.ACTION_UP -> {
                // Every finger lift counts as a click on the post, even at the end of a drag, and
                // the RecyclerView is passed as the view.
                clickItem(v)
            }
        }
        // Returning true consumes every event. The RecyclerView therefore never handles the touch
        // itself, so it cannot scroll or pass taps down to its own rows.
        return true
    }

    override fun onBindView(data: SocialData) {
        // Sizes the photo area before anything is bound. The cast requires the row to be inflated
        // with an Activity context.
        ImageUtils.socialFeedImageDimension(itemView.context as Activity, clPost)

        mData = data
        tvSocialUserName.text = data.userName
        tvSocialFeedTime.text = DateUtils.convertTimeToAgo(data.newsFeedTime)
        // A count of 0 hides the comment label, and any other count shows and fills it.
        if (data.commentCount == 0) {
            tvComment.visibility = View.GONE
        } else {
            tvComment.visibility = View.VISIBLE
            ReactionUtils.showCommentCount(
                tvComment, data.commentCount,
                itemView.context
            )
        }

        // Content
        tvSocialContent.handleTextViewVisibility(data.content)

        ReactionUtils.showCommentCount(
            tvComment, data.commentCount,
            itemView.context
        )
        ReactionUtils.showLikeCount(tvLike, data.likeCount, itemView.context)
        ReactionUtils.styleLikeUnlikeButton(data.isLiked, btnLike, itemView.context)

        // Reset to the placeholder first, so a recycled row does not keep an earlier author's
        // photo when userProfile is null.
        ivSocialUserProfile.setImageResource(R.drawable.ic_account)
        data.userProfile?.let {
            itemView.context.showImage(
                ivSocialUserProfile,
                it,
                R.drawable.ic_account,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
            )
        }

        // A post with media shows the photo block and clips its text to 3 lines. A text-only post
        // gets 10 lines. A post with no media and no text keeps whatever line count an earlier
        // bind set.
        if (data.mediaList.isEmpty().not()) {
            ImageUtils.showPhotoList(
                data.mediaList,
                cvList,
                ivList,
                params,
                itemView.context
            )
            clPost.visibility = View.VISIBLE

            tvSocialContent.setShowingLine(3)
        } else {
            if (data.content?.isNotEmpty() == true) {
                tvSocialContent.setShowingLine(10)
            }
            clPost.visibility = View.GONE
        }

        // Both conditions must hold. A commentCount of 0 hides the list even when commentList has
        // entries, and a non-zero count with an empty list hides it as well.
        if (data.commentList.isNotEmpty() && data.commentCount != 0) {
            rvSocialHomeComment.visibility = View.VISIBLE
            socialHomeCommentListAdapter?.setNewData(data.commentList)
        } else {
            rvSocialHomeComment.visibility = View.GONE
        }
    }
}
