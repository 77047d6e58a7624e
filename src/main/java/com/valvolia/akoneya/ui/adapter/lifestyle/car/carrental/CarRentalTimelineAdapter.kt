/*
 * Renders one RecyclerView that mixes header items, CarRentalData rows and a no-data placeholder
 * held together in mData. The class of each item picks a view-type id. onCreateViewHolder turns
 * that id into a holder, and onBindViewHolder casts the item back to the class the id implies.
 * These three mappings must stay in step when an item kind is added.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.LifeStyleHeader
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.NewsLayoutType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleTimeline
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifeStyleHeaderViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifeStyleNoDataViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.car.carrental.CarRentalViewHolder
import com.valvolia.akoneya.utils.inflate

class CarRentalTimelineAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseMultiViewRecyclerAdapter() {

    /**
     * Branches are tested in order, so a CarRentalData at position 3 yields the TYPE_NORMAL_VIEW
     * id. Items of any other class fall through to the base class's default lookup.
     */
    private fun checkItemView(position: Int): Int = when (mData[position]) {
        is LifeStyleHeader -> {
            LifeStyleTimeline.TYPE_HEADER_VIEW.viewType
        }
        is CarRentalData -> {
            LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType
        }
        is NoDataWithContent -> {
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType
        }
        else -> {
            checkDefaultItemViewType(mData[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return checkItemView(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The switch uses the holder's stored view type instead of re-checking the item. The casts
        // below therefore assume mData at this position still holds the same kind of item it held
        // when the holder was typed.
        when (holder.itemViewType) {
            LifeStyleTimeline.TYPE_HEADER_VIEW.viewType -> {
                val item = mData[position] as LifeStyleHeader
                (holder as LifeStyleHeaderViewHolder).onBindView(item)
            }
            LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType -> {
                val item = mData[position] as CarRentalData
                (holder as CarRentalViewHolder).onBindView(item)
            }
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType -> {
                (holder as LifeStyleNoDataViewHolder).onBindView(mData[position] as NoDataWithContent)
            }
            else -> {
                // Ids not handled above go to the base class together with the position, matching
                // the fallback in checkItemView.
                checkDefaultViewType(
                    holder = holder,
                    viewType = holder.itemViewType,
                    position = position
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // holder is assigned exactly once per branch. Kotlin accepts the val because the else
        // branch throws instead of assigning.
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            LifeStyleTimeline.TYPE_HEADER_VIEW.viewType -> {
                holder = LifeStyleHeaderViewHolder(
                        parent.inflate(R.layout.list_item_life_style_header)
                )
            }
            // Same holder and layout as CarRentalAdapter, with the constructor's listener
            // attached.
            LifeStyleTimeline.TYPE_NORMAL_VIEW.viewType ->
                holder = CarRentalViewHolder(
                    parent.inflate(R.layout.list_item_car_rental),
                    recyclerViewItemClickListener
                )
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType -> {
                holder = LifeStyleNoDataViewHolder(parent.inflate(R.layout.layout_no_data_common))
            }
            else -> {
                // Any id besides these three, including a default type from checkItemView's
                // fallback, throws LayoutInflateException here.
                throw LayoutInflateException()
            }

        }
        return holder
    }
}
