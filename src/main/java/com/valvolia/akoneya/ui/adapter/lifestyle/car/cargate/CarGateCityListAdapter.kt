/*
 * Creates the row holders for a RecyclerView of SetUpDataModel items. The data list and binding
 * are inherited from BaseRecyclerAdapter. This class only decides which layout and holder each row
 * gets.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate.CarGateCityViewHolder
import com.valvolia.akoneya.utils.inflate

class CarGateCityListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<SetUpDataModel>, SetUpDataModel>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<SetUpDataModel> {
        // viewType is ignored because every row uses the same layout and holder. Each holder gets
        // the single listener passed to the constructor.
        return CarGateCityViewHolder(
            parent.inflate(R.layout.list_item_car_gate_city),
            recyclerViewItemClickListener
        )
    }
}
