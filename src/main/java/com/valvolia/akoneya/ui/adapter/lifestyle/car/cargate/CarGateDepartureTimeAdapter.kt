/*
 * Creates departure rows for a RecyclerView of CarGateDepartures items by inflating
 * list_item_departure into a CarGateDepartureViewHolder. Unlike the sibling adapters, this one
 * hands no click listener to its holders.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDepartures
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate.CarGateDepartureViewHolder
import com.valvolia.akoneya.utils.inflate

class CarGateDepartureTimeAdapter : BaseRecyclerAdapter<BaseViewHolder<CarGateDepartures>, CarGateDepartures>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CarGateDepartures> {
        // viewType is not consulted, so every row gets this one layout.
        return CarGateDepartureViewHolder(parent.inflate(R.layout.list_item_departure))
    }
}
