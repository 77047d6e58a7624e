/*
 * Binds one food blog item to a list card: an image with a placeholder drawable, a title, a
 * category name and a save button whose tint shows the saved state. The card and the save button
 * both send clicks to this holder's onClick. onClick passes the clicked view and the holder's
 * position to the shared listener, so the listener tells a card tap from a save tap by the view.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.food

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.showImage

class FoodBlogViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<FoodBlogData>(itemView),
    View.OnClickListener {

    private val cvFoodListItem: CardView by bindView(R.id.cv_food_list_item)
    private val btnFoodBlogSaveItem: MaterialButton by bindView(R.id.iv_food_blog_save_item)
    private val ivFoodBlogList: ImageView by bindView(R.id.iv_food_blog_list)
    private val tvFoodBlogListTitle: TextView by bindView(R.id.tv_food_blog_list_title)
    private val tvFoodBlogListCategory: TextView by bindView(R.id.tv_food_blog_list_category)

    /**
     * Holds the item from the latest onBindView call; each bind overwrites it.
     */
    private var mData: FoodBlogData? = null

    override fun onClick(v: View) {
        // absoluteAdapterPosition is read at click time, not at bind time, so it follows moves in
        // the adapter; RecyclerView reports NO_POSITION (-1) when the holder is no longer tied to
        // an item.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: FoodBlogData) {
        mData = data

        this.itemView.context.showImage(ivFoodBlogList, data.mediaUrl, ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder), ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
        tvFoodBlogListTitle.text = data.title
        // A null category leaves the text view empty instead of throwing.
        tvFoodBlogListCategory.text = data.category?.name

        cvFoodListItem.setOnClickListener(this)
        btnFoodBlogSaveItem.setOnClickListener(this)

        // isSaved must be non-null here, because !! throws NullPointerException on null. True
        // picks the primary tint and false picks the grey one.
        if (data.isSaved!!) {
            btnFoodBlogSaveItem.enableButtonWithTintColor(R.color.colorPrimary)
        } else {
            btnFoodBlogSaveItem.enableButtonWithTintColor(R.color.color_grey_three)
        }
    }
}
