/*
 * Supplies list rows for AvailableService items, building each row's holder from the
 * list_item_service layout, while the item data itself goes through BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.AvailableService
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.AvailableServiceViewHolder
import com.valvolia.akoneya.utils.inflate

class AvailableServiceAdapter  : BaseRecyclerAdapter<BaseViewHolder<AvailableService>, AvailableService>() {
    /**
     * viewType is never read, so every row gets the same holder type and the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AvailableService> {
        return AvailableServiceViewHolder(parent.inflate(R.layout.list_item_service))
    }
}
