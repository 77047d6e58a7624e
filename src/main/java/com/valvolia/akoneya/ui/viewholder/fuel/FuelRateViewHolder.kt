/*
 * Fills one row of a fuel price list. The three text views come from bindView, and onBindView
 * copies the name, the numeric value as its toString text and the currency unit from a FuelRateVO
 * into them.
 */
package com.valvolia.akoneya.ui.viewholder.fuel

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.vo.FuelRateVO

class FuelRateViewHolder(itemView: View) : BaseViewHolder<FuelRateVO>(itemView) {


    private val tvFuelName : TextView by bindView(R.id.tv_fuel_name)
    private val tvFuelValue : TextView by bindView(R.id.tv_fuel_price)
    private val tvFuelPriceCurrencyUnit : TextView by bindView(R.id.tv_fuel_price_currency_unit)

    override fun onBindView(data: FuelRateVO) {
        tvFuelName.text  = data.name
        tvFuelValue.text = data.value.toString()
        tvFuelPriceCurrencyUnit.text = data.currencyUnit
    }
}
