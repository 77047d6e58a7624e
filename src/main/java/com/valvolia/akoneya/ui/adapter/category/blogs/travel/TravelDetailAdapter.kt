/*
 * Renders a travel detail screen from the mixed items in mData, where each item's runtime type
 * picks its row layout. A TravelDetailData becomes a text detail row and an ArrayList becomes a
 * photo row; any other item is handed to the base class's default type and bind helpers.
 * getItemViewType and onBindViewHolder use the same type tests, so an item at a given position is
 * cast to the type it was classified as. isTravel reaches only the detail holder, while activity
 * and the listener reach only the photo holder.
 */
package com.valvolia.akoneya.ui.adapter.category.blogs.travel

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.TravelDetailData
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.TravelLayoutType
import com.valvolia.akoneya.ui.viewholder.category.blogs.travel.TravelDetailPhotoViewHolder
import com.valvolia.akoneya.ui.viewholder.category.blogs.travel.TravelDetailViewHolder
import com.valvolia.akoneya.utils.inflate

class TravelDetailAdapter(
        private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
        val activity: Activity,
        private val isTravel: Boolean = false
) : BaseMultiViewRecyclerAdapter() {

    /**
     * The order of the checks matters: TravelDetailData is tested first. Because of type erasure,
     * the ArrayList test matches a list of any element type. Example: an ArrayList<String> at
     * position 2 is still classified as TYPE_TRAVEL_DETAIL_PHOTO.
     */
    private fun checkItemView(position: Int): Int {
        val viewType: Int = when {
            mData[position] is TravelDetailData -> {
                TravelLayoutType.TYPE_DETAIL_DETAIL_NORMAL_VIEW.viewType
            }
            mData[position] is ArrayList<*> -> {
                TravelLayoutType.TYPE_TRAVEL_DETAIL_PHOTO.viewType
            }
            else -> {
                checkDefaultItemViewType(mData[position])
            }
        }

        return viewType
    }

    override fun getItemViewType(position: Int): Int {
        return checkItemView(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == TravelLayoutType.TYPE_DETAIL_DETAIL_NORMAL_VIEW.viewType) {
            val data: TravelDetailData = mData[position] as TravelDetailData
            (holder as TravelDetailViewHolder).onBindView(data)
        }
        else if(holder.itemViewType == TravelLayoutType.TYPE_TRAVEL_DETAIL_PHOTO.viewType) {
            // This is an unchecked cast, so elements that are not SocialMediaData only fail later,
            // when the holder reads them.
            val data: ArrayList<SocialMediaData> =  mData[position] as ArrayList<SocialMediaData>
            (holder as TravelDetailPhotoViewHolder).onBindView(data)
        }
        else {
            // Types that are not travel types are bound by the base class using the same position.
            checkDefaultViewType(holder, holder.itemViewType, position)
        }
    }

    /**
     * Only the two travel view types get a holder here; any other viewType value throws
     * LayoutInflateException instead of inflating a row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == TravelLayoutType.TYPE_DETAIL_DETAIL_NORMAL_VIEW.viewType -> {
                // isTravel defaults to false when the adapter is built without it.
                TravelDetailViewHolder(parent.inflate(R.layout.list_item_travel_detail), isTravel)
            }
            viewType == TravelLayoutType.TYPE_TRAVEL_DETAIL_PHOTO.viewType -> {
                TravelDetailPhotoViewHolder(parent.inflate(R.layout.list_item_travel_photo), recyclerViewItemClickListener, activity)
            }
            else -> {
                throw LayoutInflateException()
            }
        }
    }

}
