/*
 * Binds one housekeeping service row with its name, description and image, and sends taps on
 * either of its two buttons to the listener. Both buttons share one onClick, so the receiver tells
 * them apart by the view that comes with the position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class HouseKeeperViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<HouseKeepingService>(itemView), View.OnClickListener {

    private val ivHouseKeeper: ImageView by bindView(R.id.iv_house_keeper)
    private val tvHouseKeeperName: TextView by bindView(R.id.tv_house_keeper_name)
    private val tvHouseKeeperDescription: TextView by bindView(R.id.tv_house_keeper_description)
    private val btnHouseKeepingChoose: MaterialButton by bindView(R.id.btn_house_keeping_choose)
    private val btnHouseKeepingDetail: MaterialButton by bindView(R.id.btn_house_keeping_detail)

    init {
        btnHouseKeepingDetail.setOnClickListener(this)
        btnHouseKeepingChoose.setOnClickListener(this)
    }

    /**
     * The view passed on is the tapped button, either btnHouseKeepingChoose or
     * btnHouseKeepingDetail, because only these two register this listener here.
     */
    override fun onClick(view: View) {
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

    override fun onBindView(data: HouseKeepingService) {
        tvHouseKeeperName.text = data.serviceName
        tvHouseKeeperDescription.text = data.serviceDescription

        // A null image goes straight to the placeholder. A non-null image is loaded with the
        // placeholder drawable passed along, and if showImage yields null, the placeholder is set
        // directly.
        if (data.image != null) {
            itemView.context.showImage(
                ivHouseKeeper,
                data.image,
                null, itemView.context.getDrawable(R.drawable.ic_social_post_placeholder)
            ) ?: itemView.context.showImage(ivHouseKeeper, R.drawable.ic_social_post_placeholder)
        } else {
            itemView.context.showImage(ivHouseKeeper, R.drawable.ic_social_post_placeholder)
        }
    }
}
