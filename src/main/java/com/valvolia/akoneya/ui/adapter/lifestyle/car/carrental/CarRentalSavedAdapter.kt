/*
 * Shows saved car-rental entries (CarRentalSaveData) in a RecyclerView, using
 * CarRentalSavedListViewHolder and the list_item_saved_car_rental layout. The data list and
 * binding logic come from BaseRecyclerAdapter, which this class extends only to create holders.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.carrental.CarRentalSavedListViewHolder
import com.valvolia.akoneya.utils.inflate

class CarRentalSavedAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<CarRentalSaveData>, CarRentalSaveData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CarRentalSaveData> {
        // One row type only, so viewType is unused. All holders share the listener supplied to the
        // constructor.
        return CarRentalSavedListViewHolder(
            parent.inflate(R.layout.list_item_saved_car_rental),
            recyclerViewItemClickListener
        )
    }
}
