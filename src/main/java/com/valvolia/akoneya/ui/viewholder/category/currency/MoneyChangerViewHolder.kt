/*
 * Shows one money-changer row with bank logo, bank name, currency and buy and sell rates, and
 * passes taps on the whole row to the RecyclerViewItemClickListener. Each field is written only
 * when its value is non-null, including the nested bank object. Buy and sell rates are turned into
 * Doubles and formatted by NumberFormatUtils.formatDecimal.
 */
package com.valvolia.akoneya.ui.viewholder.category.currency

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerCurrencyData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.NumberFormatUtils

class MoneyChangerViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<MoneyChangerCurrencyData>(itemView), View.OnClickListener {

    private val ivBankLogo: ImageView by bindView(R.id.ivBankLogo)
    private val tvBankName: TextView by bindView(R.id.tvBankName)
    private val tvCurrencyName: TextView by bindView(R.id.tv_currency_name)
    private val tvBuyRate: TextView by bindView(R.id.tv_buy_rate)
    private val tvSellRate: TextView by bindView(R.id.tv_sell_rate)

    init {
        // The click listener is set once, when the holder is created, not on every bind.
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The position is read at click time, so it is the holder's current place in the adapter,
        // not the one it had when bound.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: MoneyChangerCurrencyData) {
        with(data) {
            // The logo is loaded only when bank and its bankLogo are both present.
            bank?.bankLogo?.let {
                itemView.context.showImage(ivBankLogo, it)
            }

            // If a value is null its view isn't written, so it keeps whatever text the reused view
            // showed before.
            bank?.bankName?.let {
                tvBankName.text = it
            }

            currencyName?.let {
                tvCurrencyName.text = it
            }

            buyRate?.let {
                // Both rates are turned into a Double first so formatDecimal gets a number
                // whatever type the data holds.
                tvBuyRate.text = NumberFormatUtils.formatDecimal(it.toDouble())
            }

            sellRate?.let {
                tvSellRate.text = NumberFormatUtils.formatDecimal(it.toDouble())
            }
        }
    }
}
