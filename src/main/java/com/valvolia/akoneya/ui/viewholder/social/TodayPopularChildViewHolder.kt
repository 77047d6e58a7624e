/*
 * Draws one card in the today-popular list: author name and avatar, a like count with a heart
 * icon, and either the post's image or its text. A post with media shows the image and hides the
 * text, and a post without media shows the text instead. The bound item is kept in a field so that
 * a tap on the whole card can pass it, with the position, to RecyclerViewMultiItemClickListener.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.ReactionUtils

class TodayPopularChildViewHolder(itemView: View,private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener) :
    BaseViewHolder<TodayPopular>(itemView), View.OnClickListener {

    private val ivSocialUserProfile by bindView<ImageView>(R.id.iv_social_user_profile)
    private val ivTodayPopular by bindView<ImageView>(R.id.iv_today_popular_image)
    private val tvSocialUserName by bindView<TextView>(R.id.tv_social_username)
    private val tvTodayPopularLikeCount by bindView<TextView>(R.id.tv_today_popular_like_count)
    private val tvTodayPopularContent by bindView<TextView>(R.id.tv_today_popular_content)
    private val ivLove by bindView<ImageView>(R.id.iv_love)

    /**
     * Null until the first bind, and onClick checks it, so a tap before then is ignored.
     */
    private var data: TodayPopular? = null

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Sets both views in one call, and every caller passes opposite values, so a recycled card
     * shows exactly one of image and text.
     */
    private fun handleUI(imageVisibility: Int, textVisibility: Int) {
        ivTodayPopular.visibility = imageVisibility
        tvTodayPopularContent.visibility = textVisibility
    }

    override fun onClick(v: View) {
        data?.let { recyclerViewMultiItemClickListener.clickItem(v, it, absoluteAdapterPosition) }
    }

    override fun onBindView(data: TodayPopular) {
        this.data = data

        // A likeCount of 0 hides the heart, while the count is still passed to ReactionUtils for
        // the text.
        if(data.likeCount == 0) ivLove.visibility = View.GONE
        else ivLove.visibility = View.VISIBLE

        ReactionUtils.showLikeCount(tvTodayPopularLikeCount, data.likeCount, itemView.context)
        tvSocialUserName.text = data.userName

        // An empty media string counts as no media: "" takes the else branch and the content is
        // shown as text.
        if (!data.media.isNullOrEmpty()) {
            itemView.context.showImage(ivTodayPopular,
                data.media,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_today_popular_placeholder),
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_today_popular_placeholder))
            handleUI(View.VISIBLE, View.GONE)
        } else {
            handleUI(View.GONE, View.VISIBLE)
            tvTodayPopularContent.text = data.content
        }

        // For a null or empty userProfile nothing is loaded, and the ImageView shows the default
        // account drawable.
        if (!data.userProfile.isNullOrEmpty()) {
            itemView.context.showImage(ivSocialUserProfile, data.userProfile,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account),
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account))
        } else {
            ivSocialUserProfile.setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_account))
        }
    }
}
