/*
 * Supplies rows for HouseKeepingModel items from the UI model package. Each
 * HouseKeeperTypeViewHolder gets the list_item_house_keeper_type layout and the listener passed in
 * at construction.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.HouseKeepingModel
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.HouseKeeperTypeViewHolder
import com.valvolia.akoneya.utils.inflate

class HouseKeeperTypeAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<HouseKeepingModel>, HouseKeepingModel>() {
    /**
     * Every holder created receives the same listener instance, so one callback handles clicks
     * from all rows. viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingModel> {
        return HouseKeeperTypeViewHolder(parent.inflate(R.layout.list_item_house_keeper_type), recyclerViewItemClickListener)
    }
}
