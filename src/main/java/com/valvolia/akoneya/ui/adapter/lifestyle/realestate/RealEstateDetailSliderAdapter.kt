/*
 * Supplies rows for LifeStyleMediaData items. Each item becomes a
 * RealEstateDetailImageListViewHolder over the list_item_real_estate_detail_slider layout, and
 * every holder is given the same click listener that was handed to the constructor. Holding and
 * binding the items is inherited from BaseRecyclerAdapter, since only holder creation is
 * overridden.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.realestate

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.realestate.RealEstateDetailImageListViewHolder
import com.valvolia.akoneya.utils.inflate

class RealEstateDetailSliderAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<LifeStyleMediaData>, LifeStyleMediaData>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<LifeStyleMediaData> {
        // Every viewType yields this same layout and holder, so the slider has a single row kind.
        val view = parent.inflate(R.layout.list_item_real_estate_detail_slider)
        return RealEstateDetailImageListViewHolder(view, recyclerViewItemClickListener)
    }
}
