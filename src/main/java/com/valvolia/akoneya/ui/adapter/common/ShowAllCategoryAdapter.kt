/*
 * Shows CategoryListResultData entries as title rows drawn by CategoryTitleViewHolder from
 * list_item_category_title. BaseRecyclerAdapter keeps the items and binds them.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.CategoryTitleViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Only onCreateViewHolder is overridden. The constructor's listener goes to every holder, so all
 * category rows report clicks to one receiver, whatever viewType is passed.
 */
class ShowAllCategoryAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<CategoryListResultData>, CategoryListResultData>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CategoryListResultData> {
        return CategoryTitleViewHolder(parent.inflate(R.layout.list_item_category_title), recyclerViewItemClickListener)
    }
}
