/*
 * Builds a mixed real-estate timeline from the inherited mData list, which may hold
 * LifeStyleHeader, RealEstateData and NoDataWithContent items. getItemViewType maps each item's
 * class to an integer view type. onCreateViewHolder turns that integer into a holder with its
 * layout, and onBindViewHolder casts both the holder and the item back by the same integer. The
 * three methods must stay in step, so a class added to one needs matching branches in the others.
 * Only RealEstateViewHolder receives the click listener.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.realestate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateData
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.LifeStyleHeader
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.NewsLayoutType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleTimeline
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifeStyleHeaderViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifeStyleNoDataViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.realestate.RealEstateViewHolder
import com.valvolia.akoneya.utils.inflate

class RealEstateTimelineAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseMultiViewRecyclerAdapter() {

    /**
     * Dispatches on the runtime class of the item. Items of any other class go to the inherited
     * checkDefaultItemViewType, and whatever it returns must be one of the three types
     * onCreateViewHolder knows, or holder creation throws.
     */
    private fun checkItemView(pos: Int): Int =
        when (mData[pos]) {
            is LifeStyleHeader -> LifeStyleTimeline.TYPE_HEADER_VIEW.viewType
            is RealEstateData -> LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType
            is NoDataWithContent -> NewsLayoutType.TYPE_NEWS_NO_DATA.viewType
            else -> checkDefaultItemViewType(mData[pos])
        }


    override fun getItemViewType(position: Int): Int = checkItemView(position)

    /**
     * Each cast holds only because the holder's itemViewType was derived from the class of mData
     * at this position. Any unmatched type is handed to checkDefaultViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when (holder.itemViewType) {
            LifeStyleTimeline.TYPE_HEADER_VIEW.viewType -> (holder as LifeStyleHeaderViewHolder).onBindView(
                mData[position] as LifeStyleHeader
            )
            LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType -> (holder as RealEstateViewHolder).onBindView(
                mData[position] as RealEstateData
            )
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType -> (holder as LifeStyleNoDataViewHolder).onBindView(
                mData[position] as NoDataWithContent
            )

            else -> checkDefaultViewType(holder, holder.itemViewType, position)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            LifeStyleTimeline.TYPE_HEADER_VIEW.viewType -> LifeStyleHeaderViewHolder(
                parent.inflate(R.layout.list_item_life_style_header)
            )
            LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType -> RealEstateViewHolder(
                parent.inflate(R.layout.list_item_real_estate),
                recyclerViewItemClickListener
            )
            // No-data rows reuse the news no-data value, so it must differ from both
            // LifeStyleTimeline values for each when to pick the intended branch.
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType -> LifeStyleNoDataViewHolder(
                parent.inflate(R.layout.layout_no_data_common)
            )
            else -> throw LayoutInflateException()
        }
}
