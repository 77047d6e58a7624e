/*
 * Lists AirconServiceOrderHistoryListData entries and turns each RecyclerView row into an
 * AirconOrderHistoryViewHolder built on one shared layout and click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconOrderHistoryViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Adds no state beyond the constructor listener. onBindViewHolder is not overridden, so binding is
 * inherited from BaseRecyclerAdapter.
 */
class AirconOrderHistoryListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<AirconServiceOrderHistoryListData>, AirconServiceOrderHistoryListData>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AirconServiceOrderHistoryListData> {
        // viewType is ignored, so every history row is inflated from the same layout.
        return AirconOrderHistoryViewHolder(
            parent.inflate(R.layout.list_item_aircon_order),
            recyclerViewItemClickListener
        )
    }
}
