/*
 * Renders a public holiday as one line of text. DateUtils turns the timestamp in date into a
 * day-and-month string, and that string and the description fill the two arguments of the title
 * format resource.
 */
package com.valvolia.akoneya.ui.viewholder.category.publicholiday

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHoliday
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.DateUtils

class PublicHolidayViewHolder(itemView: View) : BaseViewHolder<PublicHoliday>(itemView) {
    private val tvPublicHolidayName by bindView<TextView>(R.id.tv_public_holiday_name)

    override fun onBindView(data: PublicHoliday) {
        tvPublicHolidayName.text = itemView.context.getString(
            R.string.txt_public_holiday_title,
            DateUtils.convertTimestampToHolidayDayMonthDayFormat(data.date), data.description
        )
    }
}
