/*
 * Shows the credit text of a gold price reference in a list row by copying the reference's credit
 * string straight into one text view on each bind.
 */
package com.valvolia.akoneya.ui.viewholder.category.goldprice

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceReference
import com.valvolia.akoneya.ui.uiextension.bindView

class GoldPriceCreditViewHolder(itemView: View) :
    BaseViewHolder<GoldPriceReference>(itemView) {
    private val tvGoldPriceCredit: TextView by bindView(R.id.tv_gold_price_credit)
    override fun onBindView(data: GoldPriceReference) {
        tvGoldPriceCredit.text = data.credit
    }
}
