/*
 * Lists PublicHoliday items in a RecyclerView, and adds only holder creation to
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHoliday
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.publicholiday.PublicHolidayViewHolder
import com.valvolia.akoneya.utils.inflate

class PublicHolidayAdapter : BaseRecyclerAdapter<BaseViewHolder<PublicHoliday>, PublicHoliday>() {

    /**
     * Every row uses list_item_public_holiday whatever the viewType. No click listener is passed
     * to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PublicHoliday> {
        return PublicHolidayViewHolder(parent.inflate(R.layout.list_item_public_holiday))
    }

}
