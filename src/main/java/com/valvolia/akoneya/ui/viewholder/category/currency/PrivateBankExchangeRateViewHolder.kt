/*
 * Fills a private-bank rate row: the currency description in the name view, the currency name with
 * its denomination range in the sign view, and the sell and buy rates formatted by
 * NumberFormatUtils.formatDecimal.
 */
package com.valvolia.akoneya.ui.viewholder.category.currency

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils

class PrivateBankExchangeRateViewHolder(itemView: View) :
    BaseViewHolder<PrivateBankExchangeRateData>(itemView) {

    private val tvCurrencyName: TextView by bindView(R.id.tv_currency_name)
    private val tvCurrencyNameSign: TextView by bindView(R.id.tv_currency_name_sign)
    private val tvSellRate: TextView by bindView(R.id.tv_sell_rate)
    private val tvBuyRate: TextView by bindView(R.id.tv_buy_rate)

    override fun onBindView(data: PrivateBankExchangeRateData) {
        with(data) {
            tvCurrencyName.text = currencyDescription
            // Three cases: both bounds give "USD - 50 ~ 100", only denominationFrom gives "USD -
            // 50", and anything else, including only denominationTo set, gives just "USD".
            if (denominationFrom != null && denominationTo != null) {
                tvCurrencyNameSign.text =
                    "$currencyName - $denominationFrom ~ $denominationTo"
            } else if (denominationFrom != null && denominationTo == null) {
                tvCurrencyNameSign.text = "$currencyName - $denominationFrom"
            } else {
                tvCurrencyNameSign.text = "$currencyName"
            }
            // A null rate skips that view, so it keeps any text from the row it showed before.
            sellRate?.let {
                tvSellRate.text = NumberFormatUtils.formatDecimal(it.toDouble())
            }
            buyRate?.let {
                tvBuyRate.text = NumberFormatUtils.formatDecimal(it.toDouble())
            }

        }
    }
}
