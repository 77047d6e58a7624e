/*
 * Binds a world gold price row with a label, a weight unit and a price line. The name and weight
 * unit are copied directly. The price text is built from the shared two-string resource.
 */
package com.valvolia.akoneya.ui.viewholder.category.goldprice

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.GlobalGoldPriceData
import com.valvolia.akoneya.ui.uiextension.bindView

class WorldGoldPriceViewHolder(itemView: View) :
    BaseViewHolder<GlobalGoldPriceData>(itemView) {
    private val tvWorldGoldPrice: TextView by bindView(R.id.tv_world_gold_price)
    private val tvWorldGoldWeight: TextView by bindView(R.id.tv_world_gold_weight)
    private val tvWorldGoldPriceLabel: TextView by bindView(R.id.tv_world_gold_price_label)
    override fun onBindView(data: GlobalGoldPriceData) {
        tvWorldGoldPriceLabel.text = data.name
        tvWorldGoldWeight.text = data.weightUnit
        // Here the currency unit is the first argument and the sell rate the second, which is the
        // reverse of the local rate rows. The sell rate also goes in without a thousand separator.
        tvWorldGoldPrice.text = String.format(
            itemView.resources.getString(R.string.txt_dynamic_two_string),
            data.currencyUnit,
            data.sellRate
        )
    }
}
