/*
 * Binds one travel blog item to a list card with a photo, a title, a location and a save button
 * whose tint shows the saved state. The card and the save button both route clicks to onClick.
 * onClick passes the clicked view and the adapter position to the shared listener. Every bind
 * needs a non-null photo and a non-null isSaved, or it throws before the row is fully set up.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.travel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.showImage

class TravelBlogListViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<TravelBlogData>(itemView),
    View.OnClickListener {

    private val cvTravelListItem: CardView by bindView(R.id.cv_travel_list_item)
    private val ivTravelBlogSaveItem: MaterialButton by bindView(R.id.iv_travel_blog_save_item)
    private val ivTravelBlogList: ImageView by bindView(R.id.iv_travel_blog_list)
    private val tvTravelBlogListTitle: TextView by bindView(R.id.tv_travel_blog_list_title)
    private val tvTravelBlogListLocation: TextView by bindView(R.id.tv_travel_blog_list_location)

    private var mData: TravelBlogData? = null

    /**
     * The listener gets the view that was tapped, so it must compare it against the card or the
     * save button to choose an action.
     */
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: TravelBlogData) {
        mData = data

        // The !! on photo throws NullPointerException when it is null. The throw happens before
        // any text or click listener is set, so a recycled holder would keep its previous item's
        // title, location and tint.
        this.itemView.context.showImage(
            ivTravelBlogList,
            data.photo!!,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
        )
        tvTravelBlogListTitle.text = data.title
        tvTravelBlogListLocation.text = data.location

        cvTravelListItem.setOnClickListener(this)
        // The save button is a MaterialButton and shares the card's click handler.
        ivTravelBlogSaveItem.setOnClickListener(this)

        // For example, isSaved true tints the button colorPrimary and false tints it
        // color_grey_three; a null value throws at the !!.
        if (data.isSaved!!) {
            ivTravelBlogSaveItem.enableButtonWithTintColor(R.color.colorPrimary)
        } else {
            ivTravelBlogSaveItem.enableButtonWithTintColor(R.color.color_grey_three)
        }

    }

}
