/*
 * Builds the rows of a route list in which each item is a CarDetailOffice, shown through
 * CarRouteDetailViewHolder with the list_item_car_office_route layout. The inherited
 * BaseRecyclerAdapter supplies the data handling.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarDetailOffice
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate.CarRouteDetailViewHolder
import com.valvolia.akoneya.utils.inflate

class CarRouteListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<CarDetailOffice>, CarDetailOffice>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CarDetailOffice> {
        // With only one row type, viewType goes unused. The constructor's listener is passed into
        // each holder, so all rows report to the same callback.
        return CarRouteDetailViewHolder(
            parent.inflate(R.layout.list_item_car_office_route),
            recyclerViewItemClickListener
        )
    }
}
