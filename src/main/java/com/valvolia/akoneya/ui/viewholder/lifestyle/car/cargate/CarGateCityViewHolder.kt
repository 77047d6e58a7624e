/*
 * Shows a city name in a row and reports taps on that name to the click listener, together with
 * the holder's current adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.car.cargate

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class CarGateCityViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<SetUpDataModel>(itemView), View.OnClickListener {

    private val tvCityName: TextView by bindView(R.id.tv_city_name)

    init {
        tvCityName.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer
        // bound, so the listener may receive that value.
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: SetUpDataModel) {
        tvCityName.text = data.name
    }
}
