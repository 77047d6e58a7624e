/*
 * Supplies rows for SetUpDataModel items. Each row is an AvailableTownshipViewHolder inflated from
 * list_item_report_type, a layout name that is also used for report-type lists.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.AvailableTownshipViewHolder
import com.valvolia.akoneya.utils.inflate

class AvailableTownshipAdapter : BaseRecyclerAdapter<BaseViewHolder<SetUpDataModel>, SetUpDataModel>() {
    /**
     * Because viewType is not read, a single row shape serves the whole list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SetUpDataModel> {
        return AvailableTownshipViewHolder(parent.inflate(R.layout.list_item_report_type))
    }
}
