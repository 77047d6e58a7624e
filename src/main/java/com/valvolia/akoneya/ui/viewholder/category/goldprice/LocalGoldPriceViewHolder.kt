/*
 * Binds one gold rate row showing a gold type with its sell and buy prices, each followed by its
 * currency unit. Every visibility is set again on each bind, because a recycled holder may still
 * carry the state of its previous row. The sell and buy column labels appear only on the row at
 * adapter position 0. A missing price hides only its own text view.
 */
package com.valvolia.akoneya.ui.viewholder.category.goldprice

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.goldprice.LocalGoldRate
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils

class LocalGoldPriceViewHolder(itemView: View) :
    BaseViewHolder<LocalGoldRate>(itemView) {

    private val tvGoldTypeName: TextView by bindView(R.id.tv_gold_type_name)
    private val tvGoldSellPrice: TextView by bindView(R.id.tv_gold_sell_price)
    private val tvGoldBuyPrice: TextView by bindView(R.id.tv_gold_buy_price)
    private val tvSellLabel: TextView by bindView(R.id.tv_sell_label)
    private val tvBuyLabel: TextView by bindView(R.id.tv_buy_label)

    override fun onBindView(data: LocalGoldRate) {

        // Only the first row in the adapter shows the sell and buy labels, so they act as column
        // headings at the top of the list. GONE on every other row removes the space they would
        // take.
        if (absoluteAdapterPosition == 0) {
            tvBuyLabel.visibility = View.VISIBLE
            tvSellLabel.visibility = View.VISIBLE
        } else {
            tvBuyLabel.visibility = View.GONE
            tvSellLabel.visibility = View.GONE
        }

        tvGoldTypeName.text = data.goldName

        // A null sell rate makes its view INVISIBLE rather than GONE, so it still takes its space
        // in the row's layout. For a non-null rate, the format string gets the separated number
        // first and the currency unit second.
        if (data.sellRate != null) {
            tvGoldSellPrice.visibility = View.VISIBLE
            tvGoldSellPrice.text =
                String.format(
                    itemView.resources.getString(R.string.txt_dynamic_two_string),
                    NumberFormatUtils.addThousandSeparatorForDecimalNumber(data.sellRate),
                    data.currencyUnit
                )
        } else {
            tvGoldSellPrice.visibility = View.INVISIBLE
        }

        // Same handling as the sell price: a null buy rate hides the view but keeps its space.
        if (data.buyRate != null) {
            tvGoldBuyPrice.visibility = View.VISIBLE
            tvGoldBuyPrice.text =
                String.format(
                    itemView.resources.getString(R.string.txt_dynamic_two_string),
                    NumberFormatUtils.addThousandSeparatorForDecimalNumber(data.buyRate),
                    data.currencyUnit
                )
        } else {
            tvGoldBuyPrice.visibility = View.INVISIBLE
        }
    }
}
