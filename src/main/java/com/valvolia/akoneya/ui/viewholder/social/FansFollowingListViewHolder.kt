/*
 * Binds one user row in a follow list: a profile image, a user name and a follow button. Taps on
 * any of those three views go to FollowUnfollowRecyclerItemClickListener along with the row's
 * position, follow state and userId. onBindView has to run before any tap, because onClick reads
 * that state from the data it stored.
 */
package com.valvolia.akoneya.ui.viewholder.social

import androidx.core.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanResultData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeTextViewColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class FansFollowingListViewHolder(
    itemView: View,
    private val followUnfollowRecyclerItemClickListener: FollowUnfollowRecyclerItemClickListener
) : BaseViewHolder<FanResultData>(itemView),
    View.OnClickListener,
    KoinComponent {

    /**
     * Set on every bind. onClick dereferences it with !!, so it must be non-null by the time any
     * view is tapped.
     */
    private var mData: FanResultData? = null
    private val ivFanFollowingProfile: ImageView by bindView(R.id.iv_fan_following_profile)
    private val tvFanFollowingUserName: TextView by bindView(R.id.tv_fan_following_user_name)
    private val btnFanFollowingFollow: Button by bindView(R.id.btn_fan_following_follow)
    private val preferenceManager: PreferenceManager by inject()

    init {
        // All three views share one handler, and the listener tells them apart by the view it
        // receives.
        tvFanFollowingUserName.setOnClickListener(this)
        ivFanFollowingProfile.setOnClickListener(this)
        btnFanFollowingFollow.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // This can be RecyclerView.NO_POSITION (-1) if the row is being removed while it is
        // tapped.
        val position = absoluteAdapterPosition
        val isFollow = mData!!.isFollowByMe
        followUnfollowRecyclerItemClickListener.clickItem(view, position, isFollow, mData!!.userId)
    }

    override fun onBindView(data: FanResultData) {
        mData = data
        // When checkUser accepts this row's userId, the follow button is hidden. Otherwise it is
        // shown and restyled on every bind, because a recycled row still carries the previous
        // row's text and colour.
        if (LoginUtils.checkUser(data.userId)) {
            btnFanFollowingFollow.visibility = View.GONE
        } else {
            btnFanFollowingFollow.visibility = View.VISIBLE
            // A followed user gets the grey "following" label, and an unfollowed one gets the
            // primary-colour "follow" label.
            if (mData!!.isFollowByMe) {
                btnFanFollowingFollow.text = itemView.context.getString(R.string.txt_following)
                btnFanFollowingFollow.changeTextViewColor(R.color.color_grey_three, itemView.context)
            } else {
                btnFanFollowingFollow.text = itemView.context.getString(R.string.txt_follow)
                btnFanFollowingFollow.changeTextViewColor(R.color.colorPrimary, itemView.context)
            }
        }

        itemView.context.showImage(
            ivFanFollowingProfile,
            data.userProfile,
            null, ContextCompat.getDrawable(itemView.context, R.drawable.ic_fake_profile)
        )

        tvFanFollowingUserName.text = data.userName

    }
}
