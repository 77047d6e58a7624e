/*
 * Shows SavedTravelBlogData items in a RecyclerView. Only holder creation is defined here; the
 * rest comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.blogs.travel

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.blogs.travel.SavedTravelBlogViewHolder
import com.valvolia.akoneya.utils.inflate

class SavedTravelBlogListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<SavedTravelBlogData>, SavedTravelBlogData>() {

    /**
     * One row type for the whole list: a SavedTravelBlogViewHolder on list_item_saved_travel_blog,
     * handed the click listener given to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SavedTravelBlogData> {
        return SavedTravelBlogViewHolder(parent.inflate(R.layout.list_item_saved_travel_blog), recyclerViewItemClickListener)
    }

}
