/*
 * Lists CarRentalData items as rows, each a CarRentalViewHolder inflated from
 * list_item_car_rental. CarRentalTimelineAdapter uses this same holder and layout for its normal
 * rows, so changes to either affect both lists.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.carrental.CarRentalViewHolder
import com.valvolia.akoneya.utils.inflate

class CarRentalAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<CarRentalData>, CarRentalData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CarRentalData> {
        // viewType is ignored because every row has the same layout. Each holder receives the
        // listener passed to this adapter.
        return CarRentalViewHolder(
            parent.inflate(R.layout.list_item_car_rental),
            recyclerViewItemClickListener
        )
    }
}
