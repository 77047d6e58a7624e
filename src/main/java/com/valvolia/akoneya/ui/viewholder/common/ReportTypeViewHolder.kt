/*
 * Renders one report type as a chip and passes taps to the list's click listener with the adapter
 * position. The selected report lives in a static id shared on the bottom sheet fragment, so each
 * bind compares the report's id with it to choose the highlighted or grey colours.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uiextension.bindView

class ReportTypeViewHolder(itemView: View, private val recyclerViewItemClickListener:RecyclerViewItemClickListener): BaseViewHolder<Report>(itemView), View.OnClickListener {
    private val chipReportType: Chip by bindView(R.id.chip_report_type)
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: Report) {
        // Both branches set the colours because a recycled holder keeps the previous row's
        // styling, so any id that does not match is reset to grey.
        if(data.id == ReportDetailBottomSheetFragment.selectedId){
           with(chipReportType){
               setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
               setChipBackgroundColorResource(R.color.colorPrimary)
           }
        }else{
            with(chipReportType){
                setTextColor(ContextCompat.getColor(itemView.context, R.color.color_grey_one))
                setChipBackgroundColorResource(R.color.color_grey_six)
            }
        }
        chipReportType.text=data.name
    }

    init {
        itemView.setOnClickListener(this)
    }

}
