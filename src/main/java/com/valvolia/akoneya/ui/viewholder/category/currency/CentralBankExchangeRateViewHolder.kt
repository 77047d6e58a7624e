/*
 * Fills one central-bank rate row: the currency name and description as given, the rate with
 * thousands separators from NumberFormatUtils, and the unit rate placed into the
 * R.string.txt_central_bank_rate format string.
 */
package com.valvolia.akoneya.ui.viewholder.category.currency

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils

class CentralBankExchangeRateViewHolder(itemView: View) :
    BaseViewHolder<CentralBankExchangeRateData>(itemView) {

    private val tvCurrencyName: TextView by bindView(R.id.tv_currency_name)
    private val tvCurrencyDescription: TextView by bindView(R.id.tv_currency_description)
    private val tvRate: TextView by bindView(R.id.tv_rate)
    private val tvUnitRate: TextView by bindView(R.id.tv_unit_rate)

    override fun onBindView(data: CentralBankExchangeRateData) {
        with(data) {
            tvCurrencyName.text = currencyName
            tvCurrencyDescription.text = currencyDescription
            tvRate.text = NumberFormatUtils.addThousandSeparatorForDecimalNumber(rate)
            // unitRate is turned into an Int before it is formatted, so the label shows it as a
            // whole number.
            tvUnitRate.text = itemView.context.getString(
                R.string.txt_central_bank_rate,
                unitRate.toInt().toString()
            )
        }
    }
}
