/*
 * Renders a mixed gold price list in a RecyclerView, where each element's class picks its row.
 * getItemViewType maps GoldPriceReference, LocalGoldPriceData, GoldPriceHeader and
 * GlobalGoldPriceData to GoldPriceLayoutType view types. onCreateViewHolder inflates the matching
 * holder for a view type. onBindViewHolder casts both the item and the holder by that same type
 * before binding. setData swaps in the whole list and refreshes every row, and it is the only way
 * to supply content.
 */
package com.valvolia.akoneya.ui.adapter.category.goldprice

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.exception.LayoutTypeNotFoundException
import com.valvolia.akoneya.ui.uicomponents.model.GlobalGoldPriceData
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceHeader
import com.valvolia.akoneya.ui.uicomponents.model.GoldPriceReference
import com.valvolia.akoneya.ui.uicomponents.model.LocalGoldPriceData
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.GoldPriceLayoutType
import com.valvolia.akoneya.ui.viewholder.category.goldprice.GoldPriceCreditViewHolder
import com.valvolia.akoneya.ui.viewholder.category.goldprice.GoldPriceDetailViewHolder
import com.valvolia.akoneya.ui.viewholder.category.goldprice.GoldPriceHeaderViewHolder
import com.valvolia.akoneya.ui.viewholder.category.goldprice.WorldGoldPriceViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Gold price adapter corresponding to detail view.
 */
class GoldPriceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds elements of any class, but only the four classes checked in getItemViewType can be
     * shown. setData replaces this reference with the caller's own list rather than copying it.
     */
    private var mData: ArrayList<Any> = arrayListOf()

    /**
     * Returns [mData] total count.
     */
    override fun getItemCount() = mData.size

    /**
     * Return [GoldPriceLayoutType] based on [mData] position.
     */
    override fun getItemViewType(position: Int): Int {
        // An element of any other class throws LayoutTypeNotFoundException when the list is laid
        // out. For example, a list of header, local price and reference yields the HEADER, DETAIL
        // and CREDIT view types in that order.
        return when {
            mData[position] is GoldPriceReference -> GoldPriceLayoutType.TYPE_GOLD_PRICE_CREDIT.viewType
            mData[position] is LocalGoldPriceData -> GoldPriceLayoutType.TYPE_GOLD_PRICE_DETAIL.viewType
            mData[position] is GoldPriceHeader -> GoldPriceLayoutType.TYPE_GOLD_PRICE_HEADER.viewType
            mData[position] is GlobalGoldPriceData -> GoldPriceLayoutType.TYPE_WORLD_GOLD_PRICE.viewType
            else -> throw LayoutTypeNotFoundException()
        }
    }

    /**
     * Handles the binding the layout values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's view type rather than rechecking the item. The casts rely on
        // the item at this position still being the class that produced that type, so mutating the
        // list passed to setData without a refresh can make them throw ClassCastException. A type
        // that matches no branch leaves the holder unbound.
        val layoutType = holder.itemViewType
        when {
            layoutType == GoldPriceLayoutType.TYPE_GOLD_PRICE_HEADER.viewType -> {
                val goldPriceHeader = mData[position] as GoldPriceHeader
                (holder as GoldPriceHeaderViewHolder).onBindView(goldPriceHeader)
            }
            layoutType == GoldPriceLayoutType.TYPE_GOLD_PRICE_DETAIL.viewType -> {
                val localGoldPriceData = mData[position] as LocalGoldPriceData
                (holder as GoldPriceDetailViewHolder).onBindView(localGoldPriceData)
            }
            layoutType == GoldPriceLayoutType.TYPE_WORLD_GOLD_PRICE.viewType -> {
                val worldGoldPriceData = mData[position] as GlobalGoldPriceData
                (holder as WorldGoldPriceViewHolder).onBindView(worldGoldPriceData)
            }

            layoutType == GoldPriceLayoutType.TYPE_GOLD_PRICE_CREDIT.viewType -> {
                val referenceData = mData[position] as GoldPriceReference
                (holder as GoldPriceCreditViewHolder).onBindView(referenceData)
            }
        }
    }

    /**
     * Handles the creation of the [GoldPriceHeaderViewHolder], [GoldPriceDetailViewHolder], [WorldGoldPriceViewHolder] or [GoldPriceCreditViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The branches must cover every type that getItemViewType can return; any other value
        // throws LayoutInflateException.
        return when {
            viewType == GoldPriceLayoutType.TYPE_GOLD_PRICE_HEADER.viewType ->
                GoldPriceHeaderViewHolder(parent.inflate(R.layout.list_item_gold_price_header))
            viewType == GoldPriceLayoutType.TYPE_GOLD_PRICE_DETAIL.viewType ->
                GoldPriceDetailViewHolder(parent.inflate(R.layout.list_item_gold_price_detail))
            viewType == GoldPriceLayoutType.TYPE_WORLD_GOLD_PRICE.viewType ->
                WorldGoldPriceViewHolder(parent.inflate(R.layout.list_item_world_gold_price))
            viewType == GoldPriceLayoutType.TYPE_GOLD_PRICE_CREDIT.viewType ->
                GoldPriceCreditViewHolder(parent.inflate(R.layout.list_item_gold_price_credit))
            else -> throw LayoutInflateException()
        }
    }

    /**
     * Set [mData].
     */
    fun setData(mData: ArrayList<Any>) {
        this.mData = mData
        // Reports that every row changed, so RecyclerView rebinds all visible rows rather than
        // animating individual inserts or removals.
        notifyDataSetChanged()
    }
}
