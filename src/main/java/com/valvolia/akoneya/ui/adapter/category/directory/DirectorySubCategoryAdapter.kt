/*
 * Supplies directory subcategory rows to a RecyclerView. Each DirectorySubCategoryViewHolder gets
 * the shared click listener plus the two colour strings held by the adapter. Only holder creation
 * is defined here; the rest comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.directory

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectorySubCategoryItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.directory.DirectorySubCategoryViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Directory subcategory adapter.
 */
class DirectorySubCategoryAdapter(
    private val directorySubCategoryItemClickListener: DirectorySubCategoryItemClickListener,
    private val primaryColor: String?,
    private val secondaryColor: String?
) :
    BaseRecyclerAdapter<BaseViewHolder<DirectorySubcategoryData>, DirectorySubcategoryData>() {

    /**
     * Handles the creation of the [DirectorySubCategoryViewHolder] layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DirectorySubcategoryData> {
        // The constructor accepts null colours, but both must be non-null by the time the first
        // row is created. The !! operators throw NullPointerException here, not at construction,
        // if either is null.
        return DirectorySubCategoryViewHolder(
            parent.inflate(R.layout.list_item_directory_sub_category),
            directorySubCategoryItemClickListener,
            primaryColor!!,
            secondaryColor!!
        )
    }
}
