/*
 * Builds rows for a list of AirconServiceDetailOrderItemData. Each row is an
 * AirconDetailOrderListViewHolder over one layout, and all rows share one click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailOrderItemData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconDetailOrderListViewHolder
import com.valvolia.akoneya.utils.inflate

class AirconDetailOrderListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
        BaseRecyclerAdapter<BaseViewHolder<AirconServiceDetailOrderItemData>, AirconServiceDetailOrderItemData>() {

    /**
     * Ignores viewType because the adapter has a single row kind. Binding is inherited from
     * BaseRecyclerAdapter, and click handling is left to the holder that receives the listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AirconServiceDetailOrderItemData> {
        return AirconDetailOrderListViewHolder(
            parent.inflate(R.layout.list_item_aircon_service_detail_order_item),
            recyclerViewItemClickListener
        )
    }
}
