/*
 * Creates the row holders for a RecyclerView listing CarGateData items. Each row is a
 * CarGateViewHolder built from list_item_car_gate. The data list and binding come from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate.CarGateViewHolder
import com.valvolia.akoneya.utils.inflate

class CarGatesListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<CarGateData>, CarGateData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CarGateData> {
        // Every holder shares the one listener given to the constructor. viewType is ignored
        // because this list has a single row type.
        return CarGateViewHolder(
            parent.inflate(R.layout.list_item_car_gate),
            recyclerViewItemClickListener
        )
    }
}
