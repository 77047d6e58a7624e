/*
 * Shows FoodBlogData items in a RecyclerView; apart from holder creation, the behaviour comes from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.blogs.food

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.blogs.food.FoodBlogViewHolder
import com.valvolia.akoneya.utils.inflate

class FoodBlogListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<FoodBlogData>, FoodBlogData>() {

    /**
     * A single row type: each row is a FoodBlogViewHolder on list_item_food_blog and shares the
     * click listener passed to this adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FoodBlogData> {
        return FoodBlogViewHolder(parent.inflate(R.layout.list_item_food_blog), recyclerViewItemClickListener)
    }

}
