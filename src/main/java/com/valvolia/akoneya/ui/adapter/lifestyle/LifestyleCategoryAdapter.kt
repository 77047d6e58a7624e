/*
 * Supplies RecyclerView rows for a list of CommonCategoryModel<LifeStyleType> items, and builds
 * every row as a LifestyleCategoryViewHolder that shares one click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleType
import com.valvolia.akoneya.ui.uicomponents.model.notification.CommonCategoryModel
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifestyleCategoryViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Keeps the click listener given at construction and passes that same instance to each holder it
 * creates. onBindViewHolder is not overridden here, so binding is inherited from
 * BaseRecyclerAdapter.
 */
class LifestyleCategoryAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseRecyclerAdapter<BaseViewHolder<CommonCategoryModel<LifeStyleType>>, CommonCategoryModel<LifeStyleType>>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CommonCategoryModel<LifeStyleType>> {
        // viewType is ignored, so every position gets the same layout and holder type.
        return LifestyleCategoryViewHolder(
            parent.inflate(R.layout.grid_item_lifestlye_categories),
            recyclerViewItemClickListener
        )
    }
}
