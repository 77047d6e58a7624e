/*
 * Supplies vendor rows for HouseKeepingDetailVendorListData items. A click listener,
 * discountAmount and discountPoint are fixed when the adapter is built. They are passed unchanged
 * into each HouseKeepingDetailVendorViewHolder, so every row sees the same discount values.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailVendorListData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.HouseKeepingDetailVendorViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * discountAmount is a Double and discountPoint is an Int, and both go to the holder in that order,
 * so a call that swaps them fails to compile.
 */
class HouseKeepingDetailVendorListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
                                          private val discountAmount: Double, private val discountPoint: Int) : BaseRecyclerAdapter<BaseViewHolder<HouseKeepingDetailVendorListData>, HouseKeepingDetailVendorListData>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingDetailVendorListData> {
        return HouseKeepingDetailVendorViewHolder(parent.inflate(R.layout.list_item_house_keeping_detail_vendor), recyclerViewItemClickListener, discountAmount , discountPoint)
    }
}
