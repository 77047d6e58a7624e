/*
 * Shows one housekeeper type entry built from resource ids in HouseKeepingModel, and reports taps
 * on the whole row to the listener together with its adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.HouseKeepingModel
import com.valvolia.akoneya.ui.uiextension.bindView

class HouseKeeperTypeViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<HouseKeepingModel>(itemView), View.OnClickListener {

    private val ivHouseKeeper: ImageView by bindView(R.id.iv_house_keeper)
    private val tvHouseKeeperType: TextView by bindView(R.id.tv_house_keeper_type)
    private val tvHouseKeeperTypeDescription: TextView by bindView(R.id.tv_house_keeper_type_description)

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * absoluteAdapterPosition is read at tap time, so it gives the row's current place in the
     * adapter, not the place it had when bound.
     */
    override fun onClick(view: View) {
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

    override fun onBindView(data: HouseKeepingModel) {
        // houseKeeperName, description and image hold resource ids, which are resolved here
        // against the item's context.
        tvHouseKeeperType.text = itemView.context.resources.getString(data.houseKeeperName)
        tvHouseKeeperTypeDescription.text = itemView.context.resources.getString(data.description)
        ivHouseKeeper.setImageResource(data.image)
    }
}
