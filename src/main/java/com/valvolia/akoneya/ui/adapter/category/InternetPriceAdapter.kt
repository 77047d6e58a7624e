/*
 * Shows InternetPriceData items in a RecyclerView. Only holder creation is defined here;
 * everything else is inherited from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.InternetPriceViewHolder
import com.valvolia.akoneya.utils.inflate

class InternetPriceAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
        BaseRecyclerAdapter<BaseViewHolder<InternetPriceData>, InternetPriceData>() {

    /**
     * viewType is ignored, so every row is an InternetPriceViewHolder on list_item_internet_price,
     * and each row gets the listener given to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<InternetPriceData> {
        return InternetPriceViewHolder(parent.inflate(R.layout.list_item_internet_price), recyclerViewItemClickListener)
    }
}
