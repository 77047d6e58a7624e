/*
 * Shows when the gold prices were last updated in a header row by turning the header's timestamp
 * into display text through DateUtils.
 */
package com.valvolia.akoneya.ui.viewholder.category.goldprice

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceHeader
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.DateUtils

class GoldPriceHeaderViewHolder(itemView: View) :
    BaseViewHolder<GoldPriceHeader>(itemView) {
    private val tvUpdateTime: TextView by bindView(R.id.tv_update_date)
    override fun onBindView(data: GoldPriceHeader) {
        // The raw time value is passed unchanged, and DateUtils decides the day, month, year,
        // hour, minute and period layout.
        tvUpdateTime.text = DateUtils.convertTimeStampToDayMonthYearHourMinutePeriod(data.time)
    }
}
