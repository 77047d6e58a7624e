/*
 * Builds freelancer rows for HouseKeepingVendor items. The adapter takes a click listener plus
 * hour, point and discountPrice when it is constructed. It hands the same values to every
 * FreelancerViewHolder it creates, so all rows share them.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendor
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.FreelancerViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Changing hour, point or discountPrice needs a new adapter, since all three are read-only vals.
 */
class FreelancerListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
                            private val hour: Int, private val point: Int,
                            private val discountPrice: Double) : BaseRecyclerAdapter<BaseViewHolder<HouseKeepingVendor>, HouseKeepingVendor>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingVendor> {
        return FreelancerViewHolder(parent.inflate(R.layout.list_item_freelancer_list),
            recyclerViewItemClickListener, hour , point, discountPrice)
    }
}
