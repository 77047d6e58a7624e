/*
 * Shows one user from a post's like list, with a follow button that the row itself never toggles.
 * Taps on the avatar, the name or the button all go to the single
 * FollowUnfollowRecyclerItemClickListener. The listener gets the row position, the current follow
 * state and the user id, and handles the follow request and any redraw. The button is hidden on
 * the signed-in user's own row.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.social.postlikelist.LikedUsers
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeTextViewColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class SocialLikeListViewHolder(itemView: View, private val followUnfollowRecyclerItemClickListener: FollowUnfollowRecyclerItemClickListener) :
    BaseViewHolder<LikedUsers>(itemView), View.OnClickListener, KoinComponent {

    /**
     * Set by onBindView, and onClick reads it with !!, so a click before the first bind would
     * throw.
     */
    private var mData: LikedUsers? = null

    private val ivPostLikedUserProfile by bindView<ImageView>(R.id.iv_post_liked_user_profile)
    private val tvPostLikedUserName by bindView<TextView>(R.id.tv_post_liked_user_name)
    private val btnPostLikedFollow by bindView<TextView>(R.id.btn_post_liked_follow)

    private val preferenceManager by inject<PreferenceManager>()

    /**
     * The listeners are set once per holder rather than on every bind, because onClick reads the
     * bound item only when the click happens.
     */
    init {
        tvPostLikedUserName.setOnClickListener(this)
        ivPostLikedUserProfile.setOnClickListener(this)
        btnPostLikedFollow.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        followUnfollowRecyclerItemClickListener.clickItem(
            v,
            absoluteAdapterPosition,
            mData!!.isFollowByMe,
            mData!!.userId
        )
    }

    override fun onBindView(data: LikedUsers) {
        mData = data

        if (LoginUtils.checkUser(data.userId)) {
            btnPostLikedFollow.visibility = View.GONE
        } else {
            btnPostLikedFollow.visibility = View.VISIBLE

            // Label and colour follow isFollowByMe: true gives the following text in grey, and
            // false gives the follow text in the primary colour.
            if (mData!!.isFollowByMe) {
                btnPostLikedFollow.text = itemView.context.getString(R.string.txt_following)
                btnPostLikedFollow.changeTextViewColor(R.color.color_grey_three, itemView.context)
            } else {
                btnPostLikedFollow.text = itemView.context.getString(R.string.txt_follow)
                btnPostLikedFollow.changeTextViewColor(R.color.colorPrimary, itemView.context)
            }
        }

        itemView.context.showImage(ivPostLikedUserProfile,
            data.userProfile, ContextCompat.getDrawable(itemView.context, R.drawable.ic_account),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account))
        tvPostLikedUserName.text = data.userName

        // Runs after the LoginUtils check above, so its result is the visibility that stays on
        // screen. It compares userId with the "user_id" long stored in PreferenceManager.
        if (data.userId == preferenceManager.getLongData("user_id")) {
            btnPostLikedFollow.visibility = View.GONE
        } else btnPostLikedFollow.visibility = View.VISIBLE
    }
}
