/*
 * Adapter base for lists that mix content rows with placeholder rows for no data, server errors
 * and no internet. Subclasses map their own items to view types and pass placeholder models to
 * checkDefaultItemViewType, then send binding for those types to checkDefaultViewType, which casts
 * both the item and the holder to match.
 */
package com.valvolia.akoneya.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.exception.LayoutTypeNotFoundException
import com.valvolia.akoneya.ui.uicomponents.model.NoDataModel
import com.valvolia.akoneya.ui.uicomponents.model.NoInternetModel
import com.valvolia.akoneya.ui.uicomponents.model.ServerErrorModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.NewsLayoutType
import com.valvolia.akoneya.ui.viewholder.common.NoDataViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NoInternetViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ServerErrorViewHolder

abstract class BaseMultiViewRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds items of any type, and each item's class decides its view type, so the casts when
     * binding depend on the item at that position.
     */
    var mData = arrayListOf<Any>()

    var isLoaderVisible = false

    /**
     * Ignores view types it does not know. For example, a ServerErrorModel at position 3 gives
     * TYPE_NEWS_SERVER_ERROR and is bound through a ServerErrorViewHolder.
     */
    fun checkDefaultViewType(holder: RecyclerView.ViewHolder, viewType: Int, position: Int) {
        if (viewType == NewsLayoutType.TYPE_NEWS_NO_DATA.viewType) {
            val item = mData[position] as NoDataModel
            (holder as NoDataViewHolder).onBindView(item)
        } else if (viewType == NewsLayoutType.TYPE_NEWS_SERVER_ERROR.viewType) {
            val item = mData[position] as ServerErrorModel
            (holder as ServerErrorViewHolder).onBindView(item)
        } else if (viewType == NewsLayoutType.TYPE_NEWS_NO_INTERNET.viewType) {
            val item = mData[position] as NoInternetModel
            (holder as NoInternetViewHolder).onBindView(item)
        }
    }

    /**
     * Throws for any class other than the three placeholder models, so subclasses must map their
     * own types before falling through to this method.
     */
    fun checkDefaultItemViewType(data: Any): Int {
        return when (data) {
            is NoInternetModel -> NewsLayoutType.TYPE_NEWS_NO_INTERNET.viewType
            is NoDataModel -> NewsLayoutType.TYPE_NEWS_NO_DATA.viewType
            is ServerErrorModel -> NewsLayoutType.TYPE_NEWS_SERVER_ERROR.viewType
            else -> throw LayoutTypeNotFoundException()
        }
    }

    override fun getItemCount() = mData.size

    fun setData(mData: ArrayList<Any>) {
        this.mData.clear()

        this.mData.addAll(mData)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Only sets the flag, so the change shows at the next rebind, whereas removeLoading also
     * refreshes the whole list.
     */
    fun addLoading() {
        isLoaderVisible = true
    }

    fun removeLoading() {
        isLoaderVisible = false
        notifyDataSetChanged()
    }
}
