/*
 * Shows one gallery image. onBindView loads the item's url into the image view through the
 * showImage extension, passing the post placeholder both as a resource id and as a drawable. Only
 * the image view is clickable, not the row. A tap reports that view and the holder's adapter
 * position to the listener.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class GalleryViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<SocialMediaData>(itemView), View.OnClickListener {
    private val ivGallery by bindView<ImageView>(R.id.iv_gallery)

    init {
        ivGallery.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: SocialMediaData) {
        itemView.context.showImage(
            ivGallery,
            data.url,
            R.drawable.ic_social_post_placeholder,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
        )
    }
}
