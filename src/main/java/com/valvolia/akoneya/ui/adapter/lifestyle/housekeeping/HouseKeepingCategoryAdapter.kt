/*
 * Supplies rows for HouseKeepingCompanyCategory items. One RecyclerViewItemClickListener, given at
 * construction, is shared by every HouseKeepingCategoryViewHolder, and each holder is built from
 * list_item_company_category.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.HouseKeepingCategoryViewHolder
import com.valvolia.akoneya.utils.inflate

class HouseKeepingCategoryAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<HouseKeepingCompanyCategory>, HouseKeepingCompanyCategory>() {
    /**
     * RecyclerView calls this only when it has no recycled holder to reuse. viewType is not read,
     * so all rows are the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingCompanyCategory> {
        return HouseKeepingCategoryViewHolder(parent.inflate(R.layout.list_item_company_category), recyclerViewItemClickListener)
    }
}
