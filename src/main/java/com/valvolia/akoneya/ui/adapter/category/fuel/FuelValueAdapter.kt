/*
 * Shows FuelRateVO items as list_item_fuel_price rows. Only holder creation is defined here, using
 * FuelRateViewHolder for every viewType, and the rest comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.fuel

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.fuel.FuelRateViewHolder
import com.valvolia.akoneya.utils.inflate
import com.valvolia.akoneya.vo.FuelRateVO

class FuelValueAdapter : BaseRecyclerAdapter<BaseViewHolder<FuelRateVO>, FuelRateVO>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FuelRateVO>{
        return FuelRateViewHolder(parent.inflate(R.layout.list_item_fuel_price))
    }
}
