/*
 * Binds the header row of a social feed, which shows a profile image from the model's url and
 * buttons for writing a post, the camera and photos. The holder itself is the click listener for
 * all four views. Each click forwards the clicked view, the last bound SocialHeaderModel and the
 * current adapter position to RecyclerViewMultiItemClickListener.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.SocialHeaderModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class SocialHeaderViewHolder(itemView: View, private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener) : BaseViewHolder<SocialHeaderModel>(itemView), View.OnClickListener {

    private val btnHeaderWritePost : MaterialButton by bindView(R.id.btn_header_write_post)
    private val btnHeaderCamera: MaterialButton by bindView(R.id.btn_header_camera)
    private val btnHeaderPhoto: MaterialButton by bindView(R.id.btn_header_photo)
    private val ivSocialHeaderUserProfile: ImageView by bindView(R.id.iv_social_header_user_profile)
    /**
     * The listeners are set once at construction rather than on each bind, because onClick reads
     * the model through mData when the click happens.
     */
    init {
        btnHeaderPhoto.setOnClickListener(this)
        btnHeaderCamera.setOnClickListener(this)
        btnHeaderWritePost.setOnClickListener(this)
        ivSocialHeaderUserProfile.setOnClickListener(this)
    }

    /**
     * mData stays null until the first onBindView, so onClick drops any click that comes before
     * it.
     */
    private var mData: SocialHeaderModel? = null

    override fun onClick(v: View) {
        mData?.let {
            recyclerViewMultiItemClickListener.clickItem(v, it, absoluteAdapterPosition)
        }
    }
    override fun onBindView(data: SocialHeaderModel) {
        mData = data
        itemView.apply {
            itemView.context.showImage(ivSocialHeaderUserProfile, data.url, R.drawable.ic_account)
        }
    }
}
