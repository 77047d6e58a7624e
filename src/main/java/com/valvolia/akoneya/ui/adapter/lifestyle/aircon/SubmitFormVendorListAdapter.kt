/*
 * Builds RecyclerView rows for BaseVendor items with AirconSubmitVendorViewHolder, sharing one
 * click listener across all rows.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconSubmitVendorViewHolder
import com.valvolia.akoneya.utils.inflate

class SubmitFormVendorListAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseRecyclerAdapter<BaseViewHolder<BaseVendor>, BaseVendor>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BaseVendor> {
        // viewType is not used, so every row takes this layout. The listener is passed straight to
        // the holder, and binding stays with BaseRecyclerAdapter because onBindViewHolder is not
        // overridden.
        return AirconSubmitVendorViewHolder(
            parent.inflate(R.layout.list_item_submit_form_vendor_row),
            recyclerViewItemClickListener
        )
    }
}
