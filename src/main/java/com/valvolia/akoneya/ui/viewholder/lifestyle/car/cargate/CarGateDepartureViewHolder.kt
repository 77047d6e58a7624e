/*
 * Fills a departure row with a route line and a time, and has no click handling.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDepartures
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class CarGateDepartureViewHolder(itemView: View) :
    BaseViewHolder<CarGateDepartures>(itemView) {

    private val tvDepartureName: TextView by bindView(R.id.tv_departure_name)
    private val tvDepartureTime: TextView by bindView(R.id.tv_departure_time)

    override fun onBindView(data: CarGateDepartures) {
        // The route line comes from the txt_destination string resource, formatted with fromCity
        // as the first argument and toCity as the second.
        tvDepartureName.text = itemView.context.getString(
            R.string.txt_destination, data.fromCity, data.toCity
        )
        tvDepartureTime.text = data.time
    }
}
