/*
 * Lists AirconServiceOrderHistoryListData items using the aircon order history row. Each row is an
 * AirconOrderHistoryViewHolder inflated from list_item_aircon_order and wired to the listener
 * supplied at construction.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconOrderHistoryViewHolder
import com.valvolia.akoneya.utils.inflate

class HouseKeepingOrderListAdapter constructor(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseRecyclerAdapter<BaseViewHolder<AirconServiceOrderHistoryListData>, AirconServiceOrderHistoryListData>() {

    /**
     * Editing the aircon holder or the list_item_aircon_order layout also changes this list,
     * because both are reused here as they stand. viewType is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AirconServiceOrderHistoryListData> {
        return AirconOrderHistoryViewHolder(
            parent.inflate(R.layout.list_item_aircon_order),
            recyclerViewItemClickListener
        )
    }
}
