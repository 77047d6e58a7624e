/*
 * Binds a shared social post into one feed row: the sharer's name, time, caption, avatar, like and
 * comment counts, and a short comment list, plus an embedded block for the original post with up
 * to four photo cards. onBindView stores the item in mData and fills the sharer's part. When an
 * original post is present, it hands that part to bindOriginalSocialFeed. It then shows or hides
 * the comment list. Every registered click, and each touch release on the comment list, goes
 * through clickItem to the supplied listener with the stored item and the row's adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.OriginalSocialFeed
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.ui.adapter.common.SocialHomeCommentListAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.handleTextViewVisibility
import com.valvolia.akoneya.ui.uiextension.loadImageWithPlaceHolder
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.ReactionUtils

import kotlin.collections.listOf

/**
 * Views are found once through bindView delegates and reused for every item this holder is
 * recycled to show, so a bind must reset any view state that differs between items.
 */
class ShareSocialFeedViewHolder(itemView: View, private val
recyclerViewMultiItemClickListener:
                                RecyclerViewMultiItemClickListener
) : BaseViewHolder<SocialData>(itemView), View.OnClickListener,

    View.OnTouchListener {

    private val tvSocialContent by bindView<ShowMoreTextView>(R.id.tv_social_content)
    private val tvPostShareCaption by bindView<ShowMoreTextView>(R.id.tv_post_share_caption)
    private val tvLike by bindView<TextView>(R.id.tv_like)
    private val tvComment by bindView<TextView>(R.id.tv_comment)
    private val btnLike by bindView<MaterialButton>(R.id.btn_like)
    private val btnShare by bindView<Button>(R.id.btn_share)
    private val btnWriteComment by bindView<Button>(R.id.btn_write_comment)
    private val cvSocialPostOne by bindView<CardView>(R.id.cv_social_post_one)
    private val cvSocialPostTwo by bindView<CardView>(R.id.cv_social_post_two)
    private val cvSocialPostThree by bindView<CardView>(R.id.cv_social_post_three)
    private val cvSocialPostFour by bindView<CardView>(R.id.cv_social_post_four)
    private val ivSocialPhotoOne by bindView<ImageView>(R.id.iv_social_photo_one)
    private val ivSocialPhotoTwo by bindView<ImageView>(R.id.iv_social_photo_two)
    private val ivSocialPhotoThree by bindView<ImageView>(R.id.iv_social_photo_three)
    private val ivSocialPhotoFour by bindView<ImageView>(R.id.iv_social_photo_four)
    private val clPost by bindView<ConstraintLayout>(R.id.cl_post)
    private val glSocial by bindView<Guideline>(R.id.gl_social)
    private val tvSocialOriginalUserName by bindView<TextView>(R.id.tv_social_username)
    private val tvSocialShareUserName by bindView<TextView>(R.id.tv_social_share_username)
    private val ivSocialUserProfile by bindView<ImageView>(R.id.iv_social_user_profile)
    private val ivSocialShareUserProfile by
    bindView<ImageView>(R.id.iv_share_social_user_profile)
    private val tvSocialFeedTime by bindView<TextView>(R.id.tv_social_feed_upload_time)
    private val tvSocialShareFeedTime by bindView<TextView>(R.id.tv_social_share_feed_time)
    private val llOwnPost by bindView<LinearLayout>(R.id.ll_own_post)
    private val ibOriginalPostMoreOption by
    bindView<ImageButton>(R.id.ib_original_post_more_option)
    private val ibSharePostMoreOption by
    bindView<ImageButton>(R.id.ib_share_post_more_option)
    private val llLikeAndComment by bindView<LinearLayout>(R.id.ll_like_and_comment)
    private val rvSocialHomeComment by bindView<RecyclerView>(R.id.rv_social_home_comment)

    /**
     * Kept in the same order as ivList, so index i of each list is the same photo slot; both lists
     * are passed together to ImageUtils.showPhotoList.
     */
    private val
            cvList =
        listOf(cvSocialPostOne, cvSocialPostTwo, cvSocialPostThree, cvSocialPostFour)
    private val
            ivList =
        listOf(ivSocialPhotoOne, ivSocialPhotoTwo, ivSocialPhotoThree, ivSocialPhotoFour)

    /**
     * Item from the latest onBindView; while it is null, clickItem reports nothing.
     */
    private var mData: SocialData? = null

    /**
     * Created once per holder and reused across binds; setNewData swaps in each item's comments.
     */
    private var socialHomeCommentListAdapter: SocialHomeCommentListAdapter? = SocialHomeCommentListAdapter()

    /**
     * Read from the guideline once at construction and passed to showPhotoList on each bind; it is
     * distinct from the local LinearLayout params in bindOriginalSocialFeed.
     */
    private var params = glSocial.layoutParams as ConstraintLayout.LayoutParams

    /**
     * Every view is registered with this holder as its listener, so onClick funnels all of them
     * into clickItem, and the receiver tells them apart by the view it is given.
     */
    init {
        tvSocialContent.setOnClickListener(this)
        tvSocialOriginalUserName.setOnClickListener(this)
        tvSocialShareUserName.setOnClickListener(this)
        tvPostShareCaption.setOnClickListener(this)
        btnWriteComment.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        cvSocialPostOne.setOnClickListener(this)
        cvSocialPostTwo.setOnClickListener(this)
        cvSocialPostThree.setOnClickListener(this)
        cvSocialPostFour.setOnClickListener(this)
        ibSharePostMoreOption.setOnClickListener(this)
        btnLike.setOnClickListener(this)
        ibSharePostMoreOption.setOnClickListener(this)
        tvLike.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        ivSocialUserProfile.setOnClickListener(this)
        // onTouch returns true, so this listener consumes the list's touches instead of the list
        // handling them itself.
        rvSocialHomeComment.setOnTouchListener(this)

        // Keeps the comment list from taking part in nested scrolling with the outer feed.
        rvSocialHomeComment.isNestedScrollingEnabled = false

        ivSocialShareUserProfile.setOnClickListener(this)

        rvSocialHomeComment.addItemDecoration(SimpleDividerItemDecoration(itemView.context))
        // reverseLayout is true, so the adapter's first comment is drawn at the bottom of the
        // list.
        rvSocialHomeComment.layoutManager = LinearLayoutManager(itemView.context, RecyclerView
            .VERTICAL, true)
        rvSocialHomeComment.adapter = socialHomeCommentListAdapter
    }

    /**
     * Fills the embedded original-post block; it runs only when the shared item carries an
     * originalNewsFeed.
     */
    private fun bindOriginalSocialFeed(feed: OriginalSocialFeed) {

        tvSocialOriginalUserName.text = feed.userName
        tvSocialFeedTime
            .text = DateUtils.convertTimeToAgo(feed.newsFeedTime)

        // INVISIBLE keeps the button's space in the layout, whereas GONE would let neighbours
        // shift into it.
        ibOriginalPostMoreOption.visibility = View.INVISIBLE

        llOwnPost.setBackgroundColor(itemView.context, R.color.color_grey_seven)
        llLikeAndComment.setBackgroundColor(itemView.context, R.color.color_white)

        // This local params shadows the guideline field; it sets full width, wrap-content height
        // and zero margins on llOwnPost.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, 0, 0)
        llOwnPost.setPadding(0, 0, 0, 0)
        llOwnPost.layoutParams = params

        // setPadding takes pixels, so this top gap is 20 px whatever the screen density.
        llLikeAndComment.setPadding(0, 20, 0, 0)

        tvSocialContent.handleTextViewVisibility(feed.content)

        // The placeholder is set first so a recycled row never keeps the previous item's avatar
        // while a new one loads, or when userProfile is null.
        ivSocialUserProfile.setImageResource(R.drawable.ic_account)
        feed.userProfile?.let {
            ivSocialUserProfile.loadImageWithPlaceHolder(itemView.context, it, R.drawable
                .ic_account)
        }

        // Photos limit the text to 3 lines. With no media and non-empty content, it gets up to 10
        // lines; for example, a text-only post shows ten lines where a post with two photos shows
        // three.
        if (feed.mediaList.isNotEmpty()) {
            clPost.visibility = View.VISIBLE
            tvSocialContent.setShowingLine(3)
            ImageUtils.showPhotoList(feed.mediaList, cvList, ivList, this.params, itemView.context,
                glSocial)
        } else {
            if (feed.content?.isNotEmpty() == true) {
                tvSocialContent.setShowingLine(10)
            }
            clPost.visibility = View.GONE
        }

    }

    /**
     * Reports the tapped view together with the bound item and the row's current adapter position.
     */
    private fun clickItem(view: View) {
        mData?.let {
            recyclerViewMultiItemClickListener.clickItem(view, it, absoluteAdapterPosition)
        }
    }

    override fun onClick(v: View) {
        clickItem(v)
    }

    // A tap on the comment list is handled as a click on the item
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        // The !! throws a NullPointerException if the event is null.
        val action = event!!.action

        // ACTION_MASK strips the pointer-index bits, so only the action code is compared.
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                showLog("Action Down")
            }
            // Only the release counts as a tap; ACTION_DOWN only logs.
            MotionEvent.ACTION_UP -> {
                clickItem(v)
            }

        }

        // Returning true consumes every event, so the RecyclerView's own touch handling, including
        // drag scrolling, does not run.
        return true
    }

    /**
     * Order matters: mData is set before any listener can report this item, and the comment
     * adapter is refilled only when the list is shown.
     */
    override fun onBindView(data: SocialData) {

        // The cast throws ClassCastException if the item view's context is not an Activity.
        ImageUtils.socialFeedImageDimension(itemView.context as Activity,  clPost)

        mData = data

        tvSocialShareUserName.text = data.userName
        tvSocialShareFeedTime.text = DateUtils.convertTimeToAgo(data.newsFeedTime)

        data.originalNewsFeed?.let {
            bindOriginalSocialFeed(it)
        }


        ReactionUtils.styleLikeUnlikeButton(data.isLiked, btnLike, itemView.context)
        ReactionUtils.showLikeCount(tvLike, data.likeCount, itemView.context)
        ReactionUtils.showCommentCount(tvComment, data.commentCount, itemView.context)

        tvPostShareCaption.handleTextViewVisibility(data.content)
        tvPostShareCaption.setShowingLine(3)


        // With no profile URL the placeholder is shown.
        data.userProfile?.let {

            ivSocialShareUserProfile.loadImageWithPlaceHolder(itemView.context, it, R.drawable
                .ic_account)
        } ?: ivSocialShareUserProfile.setImageResource(R.drawable.ic_account)

        // Both conditions must hold. For example, a comment count of 0 with two listed comments
        // still hides the list, and the adapter keeps its previous data.
        if(data.commentList.isNotEmpty() && data.commentCount!= 0) {
            socialHomeCommentListAdapter?.setNewData(data.commentList)
            rvSocialHomeComment.visibility = View.VISIBLE
        }else{
            rvSocialHomeComment.visibility = View.GONE
        }

    }
}
