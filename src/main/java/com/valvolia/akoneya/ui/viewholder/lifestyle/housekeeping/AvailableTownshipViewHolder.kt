/*
 * Fills one township row of a list with the name from its SetUpDataModel, and attaches no click
 * handling.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class AvailableTownshipViewHolder(itemView: View) : BaseViewHolder<SetUpDataModel>(itemView) {

    /**
     * The township name goes into the view with id chip_report_type.
     */
    private val tvTownship : TextView by bindView(R.id.chip_report_type)

    override fun onBindView(data: SetUpDataModel) {
        tvTownship.text = data.name
    }
}
