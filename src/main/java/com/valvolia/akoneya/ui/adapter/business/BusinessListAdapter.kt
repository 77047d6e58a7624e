/*
 * Builds BusinessListViewHolder rows, each inflated from list_item_business, for a list of
 * BusinessModel items. Only view holder creation is defined here; everything else comes from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.BusinessModel
import com.valvolia.akoneya.ui.viewholder.business.BusinessListViewHolder
import com.valvolia.akoneya.utils.inflate

class BusinessListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<BusinessModel>, BusinessModel>() {

    /**
     * viewType is ignored, so every row uses the same layout and receives the one click listener
     * given to the constructor.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BusinessModel> {
        return BusinessListViewHolder(
            parent.inflate(
                R.layout.list_item_business
            ), recyclerViewItemClickListener
        )
    }
}
