/*
 * Binds one available housekeeping service into a list row, showing its name and its hourly price
 * in the currency format of the string resource.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.AvailableService
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils

class AvailableServiceViewHolder(itemView: View) : BaseViewHolder<AvailableService>(itemView) {

    private val tvServiceTitle: TextView by bindView(R.id.tv_service_title)
    private val tvServicePrice: TextView by bindView(R.id.tv_service_price)

    override fun onBindView(data: AvailableService) {
        tvServiceTitle.text = data.serviceName
        // The price is first formatted by NumberFormatUtils.formatDecimal, and that text fills the
        // placeholder of txt_mmk_per_hour.
        tvServicePrice.text = itemView.context.getString(
            R.string.txt_mmk_per_hour,
            NumberFormatUtils.formatDecimal(data.price)
        )
    }
}
