/*
 * Shows AirconServiceOrder items in a RecyclerView with one AirconOrderListViewHolder per row, all
 * sharing the listener passed to the constructor.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconServiceOrder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconOrderListViewHolder
import com.valvolia.akoneya.utils.inflate

class AirconOrderListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<AirconServiceOrder>, AirconServiceOrder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AirconServiceOrder> {
        // Uses a single layout whatever the viewType. The listener goes to each holder unchanged,
        // so clicks from every row reach the same callback object, and binding comes from
        // BaseRecyclerAdapter.
        return AirconOrderListViewHolder(
            parent.inflate(R.layout.list_item_air_con_service_order_detail),
            recyclerViewItemClickListener
        )
    }
}
