/*
 * Lists TravelBlogData items in a RecyclerView, and supplies only holder creation on top of
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.blogs.travel

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.blogs.travel.TravelBlogListViewHolder
import com.valvolia.akoneya.utils.inflate

class TravelBlogListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<TravelBlogData>, TravelBlogData>() {

    /**
     * Whatever the viewType, each row is a TravelBlogListViewHolder on list_item_travel and shares
     * this adapter's click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TravelBlogData> {
        return TravelBlogListViewHolder(parent.inflate(R.layout.list_item_travel), recyclerViewItemClickListener)
    }

}
