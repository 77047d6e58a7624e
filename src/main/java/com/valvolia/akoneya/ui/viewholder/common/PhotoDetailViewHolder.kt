/*
 * Loads the url of a SocialMediaData item into a single image view. ic_social_post_placeholder is
 * passed to showImage both as a resource id and as a drawable. The holder has no click handling
 * and keeps no reference to the bound item.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class PhotoDetailViewHolder(itemView: View) : BaseViewHolder<SocialMediaData>(itemView) {
    private val ivPhotoDetail by bindView<ImageView>(R.id.iv_photo_detail)

    override fun onBindView(data: SocialMediaData) {
        itemView.context.showImage(ivPhotoDetail,data.url,R.drawable.ic_social_post_placeholder,ContextCompat.getDrawable(itemView.context,R.drawable.ic_social_post_placeholder))
    }
}
