/*
 * Shows a list of RealEstateData rows. Each row is created from the list_item_real_estate layout
 * and wrapped in a RealEstateViewHolder that receives the click listener passed in. Storing and
 * binding the data stays with the inherited BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.realestate

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.realestate.RealEstateViewHolder
import com.valvolia.akoneya.utils.inflate

class RealEstateAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<RealEstateData>, RealEstateData>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<RealEstateData> {
        // viewType is ignored here, so every row gets this one layout and holder kind.
        val view = parent.inflate(R.layout.list_item_real_estate)
        return RealEstateViewHolder(view, recyclerViewItemClickListener)
    }
}
