/*
 * Supplies directory category rows to a RecyclerView. The only override builds a
 * DirectoryCategoryViewHolder over an inflated list_item_directory_category layout. Everything
 * else about storing and binding DirectoryCategoryData items comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.directory

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectoryCategoryItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.directory.DirectoryCategoryViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Directory category adapter.
 */
class DirectoryCategoryAdapter(private val directoryCategoryItemClickListener: DirectoryCategoryItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<DirectoryCategoryData>, DirectoryCategoryData>() {

    /**
     * Handles the creation of the [DirectoryCategoryViewHolder] layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DirectoryCategoryData> {
        // viewType is ignored, so every row gets the same layout. Each holder receives the one
        // listener instance passed to the adapter, which is how row clicks reach the caller.
        return DirectoryCategoryViewHolder(
            parent.inflate(R.layout.list_item_directory_category),
            directoryCategoryItemClickListener
        )
    }
}
