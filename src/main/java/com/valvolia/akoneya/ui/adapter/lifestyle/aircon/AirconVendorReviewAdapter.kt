/*
 * Mixes three row kinds in one RecyclerView: a review header, individual AirconServiceReview
 * entries and a no-data placeholder. getItemViewType picks a view type code from the item's class,
 * and onCreateViewHolder inflates the matching layout for that code. onBindViewHolder then casts
 * the item back to that class and hands it to the holder. All three methods must agree on the same
 * AirconVendorRating codes, or the casts fail.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.aircon

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceReview
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconVendorReviewHeader
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.aircon.AirconVendorRating
import com.valvolia.akoneya.ui.viewholder.lifestyle.LifeStyleNoDataViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconVendorReviewHeaderViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.aircon.AirconVendorReviewListViewHolder
import com.valvolia.akoneya.utils.inflate

class AirconVendorReviewAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseMultiViewRecyclerAdapter() {

    /**
     * Maps the item at position to a code by its class, checked in order. For example,
     * [AirconVendorReviewHeader, AirconServiceReview, AirconServiceReview] gives TYPE_HEADER_VIEW,
     * TYPE_NORMAL_VIEW and TYPE_NORMAL_VIEW. Any other class falls through to
     * checkDefaultItemViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            mData[position] is AirconVendorReviewHeader -> {
                AirconVendorRating.TYPE_HEADER_VIEW.viewType
            }
            mData[position] is AirconServiceReview -> {
                AirconVendorRating.TYPE_NORMAL_VIEW.viewType
            }
            mData[position] is NoDataWithContent -> {
                AirconVendorRating.TYPE_NO_DATA_VIEW.viewType
            }
            else -> {
                checkDefaultItemViewType(mData[position])
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Dispatches on the holder's own itemViewType rather than checking the item again. The
        // item at position must therefore still be of the class that produced that type, or the
        // cast throws ClassCastException.
        when (holder.itemViewType) {
            AirconVendorRating.TYPE_HEADER_VIEW.viewType -> {
                val itemData = mData[position] as AirconVendorReviewHeader
                (holder as AirconVendorReviewHeaderViewHolder).onBindView(itemData)
            }
            AirconVendorRating.TYPE_NORMAL_VIEW.viewType -> {
                val itemData = mData[position] as AirconServiceReview
                (holder as AirconVendorReviewListViewHolder).onBindView(itemData)
            }
            AirconVendorRating.TYPE_NO_DATA_VIEW.viewType -> {
                val itemData = mData[position] as NoDataWithContent
                (holder as LifeStyleNoDataViewHolder).onBindView(itemData)
            }
            else -> {
                // Types outside the three known codes are passed on to checkDefaultViewType
                // together with the holder and position.
                checkDefaultViewType(holder, holder.itemViewType, position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            AirconVendorRating.TYPE_HEADER_VIEW.viewType -> {
                // The header holder takes no click listener; only review rows are given one.
                AirconVendorReviewHeaderViewHolder(
                    parent.inflate(R.layout.list_item_aircon_vendor_review_header)
                )
            }
            AirconVendorRating.TYPE_NORMAL_VIEW.viewType -> {
                AirconVendorReviewListViewHolder(
                    parent.inflate(R.layout.list_item_air_con_vendor_review),
                    recyclerViewItemClickListener
                )
            }
            AirconVendorRating.TYPE_NO_DATA_VIEW.viewType -> {
                LifeStyleNoDataViewHolder(
                    parent.inflate(R.layout.layout_no_data_common)
                )
            }
            else -> {
                // Any viewType that does not equal one of these three codes throws
                // LayoutInflateException.
                throw LayoutInflateException()
            }
        }
    }
}
