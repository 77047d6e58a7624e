/*
 * Lists Report values as rows drawn by ReportTypeViewHolder. BaseRecyclerAdapter keeps and binds
 * the items, while this class only builds the holders.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ReportTypeViewHolder
import com.valvolia.akoneya.utils.inflate

class ReportTypeAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener)
    : BaseRecyclerAdapter<BaseViewHolder<Report>, Report>(){
    /**
     * Each new row is inflated from list_item_report_type and wired to the constructor's listener.
     * viewType is ignored, so all rows share one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Report> {
        return ReportTypeViewHolder(parent.inflate(R.layout.list_item_report_type), recyclerViewItemClickListener)
    }

}
