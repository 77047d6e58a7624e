/*
 * Lists BaseVendor items in a RecyclerView. Each row is an AirconVendorViewHolder inflated from
 * one layout and given the constructor's click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconVendorViewHolder
import com.valvolia.akoneya.utils.inflate

class SelectAirConVendorAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<BaseVendor>, BaseVendor>() {

    /**
     * Creates the same holder type for every viewType. Binding is inherited from
     * BaseRecyclerAdapter, since onBindViewHolder is not overridden here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BaseVendor> {
        return AirconVendorViewHolder(
            parent.inflate(R.layout.list_item_aircon_vendor_row),
            recyclerViewItemClickListener
        )
    }
}
