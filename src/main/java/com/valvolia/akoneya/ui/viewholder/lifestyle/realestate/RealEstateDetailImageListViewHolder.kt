/*
 * Shows one image of a real-estate listing and reports taps on it. The holder is its own click
 * listener: the init block registers it once on the image view, and onClick passes the tapped view
 * and the current position to the shared item listener. onBindView loads an image only when the
 * item's url is non-null.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.realestate

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class RealEstateDetailImageListViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<LifeStyleMediaData>(itemView), View.OnClickListener {

    private val ivRealEstateDetailSliderItem by bindView<ImageView>(R.id.iv_real_estate_detail_slider_item)

    override fun onClick(v: View) {
        // The position is read at tap time, so it stays correct after the list's items move.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    init {
        // Clips the image to the view's outline, so the picture follows a shaped background
        // instead of spilling past its corners.
        ivRealEstateDetailSliderItem.clipToOutline = true
        ivRealEstateDetailSliderItem.setOnClickListener(this)
    }

    override fun onBindView(data: LifeStyleMediaData) {
        data.url?.let {
            itemView.context.showImage(
                ivRealEstateDetailSliderItem,
                it, null,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
            )
        }
    }
}
