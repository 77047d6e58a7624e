/*
 * Binds one saved food blog item to a card with an image, a title, a category name and a delete
 * button. The card and the delete button both use this holder as their click listener. onClick
 * forwards the clicked view and the adapter position, so the shared listener tells opening from
 * deleting by the view. The listing holder for the same data type tints a save button, but this
 * one applies no saved-state tint.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.food

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class SavedFoodBlogListViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<FoodBlogData>(itemView), View.OnClickListener {

    private val cvSavedFoodListItem: CardView by bindView(R.id.cv_saved_food_list_item)
    private val ibFoodBlogDeleteSavedItem: ImageButton by bindView(R.id.ib_food_blog_delete_saved_item)
    private val ivSavedFoodBlogList: ImageView by bindView(R.id.iv_saved_food_blog_list)
    private val tvSavedFoodBlogListTitle: TextView by bindView(R.id.tv_saved_food_blog_list_title)
    private val tvSavedFoodBlogCategory: TextView by bindView(R.id.tv_saved_food_blog_list_category)

    private var mData: FoodBlogData? = null

    override fun onClick(v: View) {
        // The position is resolved when the click happens, so a row that has moved reports its
        // current place.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: FoodBlogData) {
        mData = data

        // The same placeholder drawable is passed for both drawable arguments, and it is loaded
        // from resources again on each bind.
        this.itemView.context.showImage(
            ivSavedFoodBlogList,
            data.mediaUrl,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
        )
        tvSavedFoodBlogListTitle.text = data.title
        // A null category gives empty text rather than an exception.
        tvSavedFoodBlogCategory.text = data.category?.name

        // The listeners are set again on every bind. Their target is always this holder, so
        // rebinding a recycled holder only replaces them with the same listener.
        cvSavedFoodListItem.setOnClickListener(this)
        ibFoodBlogDeleteSavedItem.setOnClickListener(this)

    }
}
