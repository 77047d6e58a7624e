/*
 * Feeds AirconServiceVendor items to a RecyclerView and creates each row as an
 * AirconDetailVendorListViewHolder that is given the adapter's single click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceVendor
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconDetailVendorListViewHolder
import com.valvolia.akoneya.utils.inflate

class AirconDetailVendorListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<AirconServiceVendor>, AirconServiceVendor>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<AirconServiceVendor> {
        // Every viewType gets this same layout. Binding the AirconServiceVendor to the inflated
        // view is left to the holder and the inherited onBindViewHolder of BaseRecyclerAdapter.
        return AirconDetailVendorListViewHolder(
            parent.inflate(R.layout.list_item_aircon_service_detail_vendor),
            recyclerViewItemClickListener
        )
    }
}
