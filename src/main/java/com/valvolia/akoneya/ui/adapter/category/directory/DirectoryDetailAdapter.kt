/*
 * Supplies directory detail rows to a RecyclerView. The only override builds a
 * DirectoryDetailViewHolder over an inflated list_item_directory_detail layout. Storing and
 * binding DirectoryDetailData items is left to BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.directory

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectoryDetailItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.directory.DirectoryDetailViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Directory adapter corresponding to detail View.
 */
class DirectoryDetailAdapter(private val directoryDetailItemClickListener: DirectoryDetailItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<DirectoryDetailData>, DirectoryDetailData>() {

    /**
     * Handles the creation of the [DirectoryDetailViewHolder] layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DirectoryDetailData> {
        // viewType is not consulted, so all rows share one layout. Every holder gets the same
        // listener given to the constructor, so clicks from any row go to that one callback.
        return DirectoryDetailViewHolder(
            parent.inflate(R.layout.list_item_directory_detail),
            directoryDetailItemClickListener
        )
    }
}
