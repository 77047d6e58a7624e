/*
 * Binds one fan row showing an avatar, a name and a follow button whose label and colour reflect
 * whether the item is followed by the viewer. onBindView stores the item in mData, and onClick
 * later reads it to send the row's position, follow state and user id to the listener, so a bind
 * must come before any click. The follow button is hidden when LoginUtils.checkUser accepts the
 * row's user id.
 */
package com.valvolia.akoneya.ui.viewholder.business.shopping

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFan
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeTextViewColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.core.KoinComponent
import org.koin.core.inject
import android.view.View

/**
 * It is a custom view holder for the shopping fan item.
 * This holder class binds and maintains the views for the shopping fan item layout.
 */
class ShoppingFanViewHolder(itemView: View, private val followUnfollowRecyclerItemClickListener: FollowUnfollowRecyclerItemClickListener)
    : BaseViewHolder<ShoppingFan>(itemView), View.OnClickListener, KoinComponent {

    private val ivFanFollowingProfile: ImageView by bindView(R.id.iv_fan_following_profile)
    private val tvFanFollowingUserName: TextView by bindView(R.id.tv_fan_following_user_name)
    private val btnFanFollowingFollow: Button by bindView(R.id.btn_fan_following_follow)
    private var mData: ShoppingFan? = null
    private val preferenceManager: PreferenceManager by inject()

    /**
     * initialize the click event for different views.
     */
    init {
        // All three views share one handler, so the listener tells them apart only by the view
        // passed to clickItem.
        with(tvFanFollowingUserName) { setOnClickListener(this@ShoppingFanViewHolder) }
        with(ivFanFollowingProfile) { setOnClickListener(this@ShoppingFanViewHolder) }
        with(btnFanFollowingFollow) { setOnClickListener(this@ShoppingFanViewHolder) }
    }

    /**
     * implement onclick of view and call method to follow/unfollow of item user.
     */
    override fun onClick(v: View) {
        // Requires a prior onBindView with a non-null user; otherwise the force-unwraps throw.
        followUnfollowRecyclerItemClickListener.clickItem(v, absoluteAdapterPosition, mData!!.isFollowByMe, mData!!.user!!.id)
    }

    /**
     * initialize data
     */
    override fun onBindView(data: ShoppingFan) {
        this.mData = data
        // Both branches set visibility explicitly because holders are recycled, so a button hidden
        // for one row would otherwise stay hidden when the holder shows another user.
        if (LoginUtils.checkUser(data.user!!.id!!)) btnFanFollowingFollow.visibility = View.GONE else {
            btnFanFollowingFollow.visibility = View.VISIBLE
            // For example, isFollowByMe true shows the following text in grey, and false shows the
            // follow text in the primary colour.
            if (mData!!.isFollowByMe) {
                btnFanFollowingFollow.text = itemView.context.getString(R.string.txt_following)
                btnFanFollowingFollow.changeTextViewColor(R.color.color_grey_three, itemView.context)
            } else {
                btnFanFollowingFollow.text = itemView.context.getString(R.string.txt_follow)
                btnFanFollowingFollow.changeTextViewColor(R.color.colorPrimary, itemView.context)
            }
        }
        // The avatar and name are set on every bind, whichever branch ran above.
        itemView.context.showImage(ivFanFollowingProfile, data.user!!.profile)
        tvFanFollowingUserName.text = data.user!!.name
    }
}
