/*
 * Supplies HouseKeepingService rows. Each row is a HouseKeeperViewHolder built from
 * list_item_house_keeper with the listener passed to the constructor.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.HouseKeeperViewHolder
import com.valvolia.akoneya.utils.inflate

class HouseKeepingSericeTypeAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<HouseKeepingService>, HouseKeepingService>() {
    /**
     * All holders share the single listener given to the adapter, and because viewType is not
     * read, every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingService> {
        return HouseKeeperViewHolder(parent.inflate(R.layout.list_item_house_keeper), recyclerViewItemClickListener)
    }
}
