/*
 * Lists FoodBlogData items in their saved form, using the same data type as FoodBlogListAdapter
 * but a different layout and holder.
 */
package com.valvolia.akoneya.ui.adapter.category.blogs.food

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.blogs.food.SavedFoodBlogListViewHolder
import com.valvolia.akoneya.utils.inflate

class SavedFoodBlogListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<FoodBlogData>, FoodBlogData>() {

    /**
     * viewType is ignored. Every row becomes a SavedFoodBlogListViewHolder on
     * list_item_saved_food_blog and gets this adapter's click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FoodBlogData> {
        return SavedFoodBlogListViewHolder(parent.inflate(R.layout.list_item_saved_food_blog), recyclerViewItemClickListener)
    }

}
