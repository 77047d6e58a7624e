/*
 * Shows LocalGoldRate items as list_item_local_gold_price rows, building a
 * LocalGoldPriceViewHolder for each one. Everything but holder creation comes from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.goldprice

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.goldprice.LocalGoldRate
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.goldprice.LocalGoldPriceViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Local Gold price adapter corresponding to detail view.
 */
class LocalGoldPriceAdapter : BaseRecyclerAdapter<BaseViewHolder<LocalGoldRate>, LocalGoldRate>() {

    /**
     * Handles the creation of the [LocalGoldPriceViewHolder] layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LocalGoldRate> {
        // viewType is not consulted, so all rows share one layout and one holder class.
        return LocalGoldPriceViewHolder(parent.inflate(R.layout.list_item_local_gold_price))
    }
}
