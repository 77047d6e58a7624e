/*
 * Shows one slider image for any item type T, but draws only when the item is a LifeStyleMediaData
 * with a non-null url. Any other item, or a null url, leaves the image view as it was, so a
 * recycled holder keeps its earlier picture. Taps on the image report the view and the adapter
 * position to the listener.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class ImageListViewHolder<T>(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<T>(itemView), View.OnClickListener {
    private val ivRealEstateDetailSliderItem by bindView<ImageView>(R.id.iv_real_estate_detail_slider_item)

    init {
        // Set once at creation so the image is clipped to the view's outline.
        ivRealEstateDetailSliderItem.clipToOutline = true
        ivRealEstateDetailSliderItem.setOnClickListener(this)
    }

    override fun onBindView(data: T) {
        if (data is LifeStyleMediaData) {
            data.url?.let {
                itemView.context.showImage(
                    ivRealEstateDetailSliderItem,
                    it,
                    null,
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
                )
            }
        }
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }
}
