/*
 * Shows a social feed item with its author, time, caption, like and comment counts, and a short
 * list of comments. Taps go to a multi-item listener together with the bound SocialData and the
 * adapter position. The constructor builds the comment adapter once per holder and sends nine
 * child views, plus a lifted touch on the comment list, to the same clickItem. onBindView stores
 * the data in mData before filling the views. clickItem does nothing until the first bind has
 * happened.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.ui.adapter.common.SocialHomeCommentListAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.decorator.SimpleDividerItemDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.handleTextViewVisibility
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ReactionUtils
import com.valvolia.akoneya.utils.showLog

class DeletedSocialPostViewHolder(
    itemView: View,
    private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener
) : BaseViewHolder<SocialData>(itemView), View.OnClickListener, View.OnTouchListener {

    private val ivSocialShareUserProfile by bindView<ImageView>(R.id.iv_share_social_user_profile)
    private val tvSocialShareFeedTime by bindView<TextView>(R.id.tv_social_share_feed_time)
    private val tvSocialShareUserName by bindView<TextView>(R.id.tv_social_share_username)
    private val tvDeletePostCaption by bindView<TextView>(R.id.tv_delete_post_caption)
    private val ibSharePostMoreOptions by bindView<ImageButton>(R.id.ib_share_post_more_option)
    private val btnLike by bindView<MaterialButton>(R.id.btn_like)
    private val btnWriteComment by bindView<Button>(R.id.btn_write_comment)
    private val btnShare by bindView<MaterialButton>(R.id.btn_share)
    private val tvLike by bindView<TextView>(R.id.tv_like)
    private val tvComment by bindView<TextView>(R.id.tv_comment)
    private val rvSocialHomeComment by bindView<RecyclerView>(R.id.rv_social_home_comment)

    /**
     * Created once in init and reused for every bind. Only its data is replaced, through
     * setNewData.
     */
    private var socialHomeCommentListAdapter: SocialHomeCommentListAdapter? = null
    /**
     * Holds the last bound item. Clicks that arrive before the first bind are dropped because this
     * is still null.
     */
    private var mData: SocialData? = null

    init {
        socialHomeCommentListAdapter = SocialHomeCommentListAdapter()

        tvLike.setOnClickListener(this)
        tvComment.setOnClickListener(this)
        btnLike.setOnClickListener(this)
        btnShare.setOnClickListener(this)
        tvDeletePostCaption.setOnClickListener(this)
        tvSocialShareUserName.setOnClickListener(this)
        ibSharePostMoreOptions.setOnClickListener(this)
        ivSocialShareUserProfile.setOnClickListener(this)
        btnWriteComment.setOnClickListener(this)

        // Turns off nested scrolling so the comment list does not scroll together with the outer
        // feed.
        rvSocialHomeComment.isNestedScrollingEnabled = false
        // Touches on the comment list go to onTouch, which treats a finger lift as a click on the
        // whole item.
        rvSocialHomeComment.setOnTouchListener(this)

        rvSocialHomeComment.addItemDecoration(SimpleDividerItemDecoration(itemView.context))

        // reverseLayout is true, so the first element of the comment list is drawn at the bottom
        // and later ones stack above it.
        rvSocialHomeComment.layoutManager =
            LinearLayoutManager(
                itemView.context,
                LinearLayoutManager.VERTICAL,
                true
            )
        rvSocialHomeComment.adapter = socialHomeCommentListAdapter

    }

    private fun clickItem(v: View) {
        mData?.let {
            recyclerViewMultiItemClickListener.clickItem(v, it, absoluteAdapterPosition)
        }
    }

    override fun onClick(v: View) {
        clickItem(v)
    }

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        // event!! throws if the event is null. ACTION_MASK strips the pointer-index bits from the
        // action value. Returning true consumes every event, so the comment list never handles its
        // own scrolling or child clicks.
        when (event!!.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                showLog("Action Down")
            }
            MotionEvent.ACTION_UP -> {
                // v here is the comment RecyclerView itself, so the listener receives that view
                // rather than a single comment row.
                clickItem(v)
            }
        }
        return true
    }

    override fun onBindView(data: SocialData) {
        mData = data
        tvSocialShareUserName.text = data.userName
        tvSocialShareFeedTime.text = DateUtils.convertTimeToAgo(data.newsFeedTime)
        ReactionUtils.styleLikeUnlikeButton(data.isLiked, btnLike, itemView.context)
        ReactionUtils.showLikeCount(tvLike, data.likeCount, itemView.context)
        ReactionUtils.showCommentCount(tvComment, data.commentCount, itemView.context)

        tvDeletePostCaption.handleTextViewVisibility(data.content)

        // The default icon is set first so that a recycled row does not show the previous author's
        // picture when userProfile is null.
        ivSocialShareUserProfile.setImageResource(R.drawable.ic_account)
        data.userProfile?.let {
            itemView.context.showImage(
                ivSocialShareUserProfile,
                it,
                R.drawable.ic_account,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
            )
        }

        // Comments appear only when the list is non-empty and the count is not 0. For example, a
        // list with entries but a commentCount of 0 stays hidden. When hidden, the adapter keeps
        // its earlier data, but the view is GONE.
        if (data.commentList.isNotEmpty() && data.commentCount != 0) {
            rvSocialHomeComment.visibility = View.VISIBLE
            socialHomeCommentListAdapter?.setNewData(data.commentList)
        } else {
            rvSocialHomeComment.visibility = View.GONE
        }

    }
}
