/*
 * Shows a travel detail photo gallery as one tall row that holds a nested RecyclerView run by a
 * GalleryAdapter. Gallery item clicks come back through this holder's clickItem and go unchanged
 * to the outer listener. The constructor attaches the adapter and sets the row's minimum height
 * from the display height and two dimension resources. onBindView adds a grid decoration chosen by
 * device type and hands the photo list to the adapter.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.travel

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.adapter.social.GalleryAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.addGalleryGridDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.ViewUtils

import java.util.ArrayList

class TravelDetailPhotoViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener, activity: Activity) :
    BaseViewHolder<ArrayList<SocialMediaData>>(itemView),
    RecyclerViewItemClickListener {

    private val rvTravelDetailPhoto: RecyclerView by bindView(R.id.rv_travel_detail_photo)

    /**
     * Property initializers and init blocks run in declaration order, so galleryAdapter already
     * exists when init attaches it. Passing this makes the holder the gallery's click listener.
     */
    private val galleryAdapter = GalleryAdapter(this)

    init {
        rvTravelDetailPhoto.adapter = galleryAdapter

        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Fill the screen height left below the toolbar and the tab layout
        val height = displayMetrics.heightPixels
        // getDimension returns pixels as a Float. For example, a heightPixels of 1920, a toolbar
        // of 168 and a tab layout of 144 give a minHeight of 1608.0.
        val toolBar = itemView.resources.getDimension(R.dimen.tool_bar_size)
        val tabLayout = itemView.resources.getDimension(R.dimen.tab_layout_height)
        val minHeight = height - (toolBar + tabLayout)
        // toInt truncates, so a fractional result such as 1607.5 becomes 1607.
        itemView.minimumHeight = minHeight.toInt()
    }

    /**
     * The position is whatever the gallery adapter reports, not this holder's position in the
     * outer list.
     */
    override fun clickItem(view: View, position: Int) {
        recyclerViewItemClickListener.clickItem(view, position)
    }

    override fun onBindView(data: ArrayList<SocialMediaData>) {
        val context = itemView.context
        // Tablets pass 4 as the first argument and other devices pass 3; the other two arguments
        // are 5 and true in both cases.
        if (ViewUtils.isTablet(context)) {
            rvTravelDetailPhoto.addGalleryGridDecoration(4, 5, true)
        } else {
            rvTravelDetailPhoto.addGalleryGridDecoration(3, 5, true)
        }

        // The decoration is added before the data is handed to the adapter.
        galleryAdapter.setNewData(data)
    }

}
