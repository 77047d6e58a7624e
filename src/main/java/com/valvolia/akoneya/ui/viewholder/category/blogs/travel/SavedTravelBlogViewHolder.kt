/*
 * Binds one saved travel blog item to a card with a photo, a title, a location and a delete
 * button. The card and the delete button both use this holder as their click listener. Each click
 * is passed to the shared listener with the clicked view and the holder's current adapter
 * position, so the listener tells an open from a delete by the view. The photo is required, but
 * the title and location may be null.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.travel

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class SavedTravelBlogViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseViewHolder<SavedTravelBlogData>(itemView), View.OnClickListener {

    private val cvSavedTravelListItem: CardView by bindView(R.id.cv_saved_travel_list_item)
    private val ivTravelBlogDeleteSavedItem: ImageButton by bindView(R.id.ib_travel_blog_delete_saved_item)
    private val ivSavedTravelBlogList: ImageView by bindView(R.id.iv_saved_travel_blog_list)
    private val tvSavedTravelBlogListTitle: TextView by bindView(R.id.tv_saved_travel_blog_list_title)
    private val tvSavedTravelBlogListLocation: TextView by bindView(R.id.tv_saved_travel_blog_list_location)

    private var mData: SavedTravelBlogData? = null

    override fun onClick(v: View) {
        // A holder that is detached from its item reports NO_POSITION (-1) here.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: SavedTravelBlogData) {
        mData = data

        // photo must be non-null, because !! throws NullPointerException on null. The title and
        // location below go straight into setText, which accepts null and shows nothing.
        this.itemView.context.showImage(ivSavedTravelBlogList, data.photo!!, ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder), ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
        tvSavedTravelBlogListTitle.text = data.title
        tvSavedTravelBlogListLocation.text = data.location

        // Both views share this holder as their listener, so onClick is the single entry point for
        // this row.
        cvSavedTravelListItem.setOnClickListener(this)
        ivTravelBlogDeleteSavedItem.setOnClickListener(this)

    }

}
