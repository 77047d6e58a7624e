/*
 * Binds one car gate card, showing its name, a route line built from the gate's available cities,
 * and an image loaded from its media URL. A tap anywhere on the card goes to the click listener
 * with the holder's adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.TextUtils

class CarGateViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<CarGateData>(itemView), View.OnClickListener {

    private val tvCarGateName: TextView by bindView(R.id.tv_car_gate_name)
    private val cvCarGate: CardView by bindView(R.id.cv_car_gate_item)
    private val tvRouteName: TextView by bindView(R.id.tv_route_name)
    private val ivCarGate: ImageView by bindView(R.id.iv_car_gate)

    init {
        cvCarGate.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: CarGateData) {
        tvCarGateName.text = data.name
        // TextUtils.concatStringFromList joins availableGateCities into one route string.
        tvRouteName.text = TextUtils.concatStringFromList(data.availableGateCities)
        // The same placeholder drawable is passed twice, so it fills both of the drawable slots
        // that showImage takes after the URL.
        itemView.context.showImage(ivCarGate, data.mediaUrl,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
    }
}
