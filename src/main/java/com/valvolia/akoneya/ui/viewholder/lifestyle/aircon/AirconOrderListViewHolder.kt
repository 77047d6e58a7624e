/*
 * Binds one AirconServiceOrder to a list row showing the estimated price, aircon type, service
 * type, horsepower and quantity. Taps on the row and on the item option button both go through
 * onClick to the shared listener with the adapter position. The listener tells them apart by the
 * view it receives. Fields are assigned directly, with no null fallbacks.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconServiceOrder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils

class AirconOrderListViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<AirconServiceOrder>(itemView), View.OnClickListener {
    private val tvServicePrice: TextView by bindView(R.id.tv_service_price)
    private val tvAirConType: TextView by bindView(R.id.tv_air_con_type)
    private val tvAirConServiceName: TextView by bindView(R.id.tv_air_con_service_name)
    private val tvHorsePower: TextView by bindView(R.id.tv_horse_power)
    private val tvQty: TextView by bindView(R.id.tv_qty)
    private val ibAirConServiceItemOption: AppCompatImageButton by bindView(R.id.ib_air_con_service_item_option)

    init {
        itemView.setOnClickListener(this)
        ibAirConServiceItemOption.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: AirconServiceOrder) {
        // estimatePrice is formatted by NumberFormatUtils and inserted into the txt_mmk_only
        // string resource.
        tvServicePrice.text = itemView.context.getString(
            R.string.txt_mmk_only,
            NumberFormatUtils.formatDecimal(data.estimatePrice)
        )
        tvAirConType.text = data.airConType
        tvHorsePower.text = data.horsePower
        // quantity is converted with toString because text takes a CharSequence.
        tvQty.text = data.quantity.toString()
        tvAirConServiceName.text = data.serviceType
    }
}
