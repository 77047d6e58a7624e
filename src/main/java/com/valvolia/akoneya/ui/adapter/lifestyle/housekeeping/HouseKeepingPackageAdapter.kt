/*
 * Supplies HouseKeepingPackage rows. Each row is a HouseKeepingPackageViewHolder from
 * list_item_house_keeping_package that receives the shared click listener and the isSquareFeet
 * flag.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackage
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.HouseKeepingPackageViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * isSquareFeet defaults to false, so callers that omit it pass false to every holder. Because the
 * flag is fixed per adapter, one adapter cannot mix rows with both settings.
 */
class HouseKeepingPackageAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
                                 private val isSquareFeet: Boolean = false) :
    BaseRecyclerAdapter<BaseViewHolder<HouseKeepingPackage>, HouseKeepingPackage>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<HouseKeepingPackage> {
        return HouseKeepingPackageViewHolder(parent.inflate(R.layout.list_item_house_keeping_package), recyclerViewItemClickListener,
            isSquareFeet)
    }
}
