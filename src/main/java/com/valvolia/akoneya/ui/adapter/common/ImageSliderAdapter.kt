/*
 * Supplies slider images to a RecyclerView for any item type T, which the caller chooses and which
 * is passed through to the holder. The inherited base adapter keeps the data, and this class only
 * creates holders from list_item_real_estate_detail_slider.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ImageListViewHolder
import com.valvolia.akoneya.utils.inflate

class ImageSliderAdapter<T>(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<T>, T>() {

    /**
     * Every slide's holder shares this listener, so all clicks reach one callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
        recyclerViewItemClickListener

    /**
     * viewType is ignored, since every slide uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return ImageListViewHolder(
            parent.inflate(
                R.layout.list_item_real_estate_detail_slider
            ), recyclerViewItemClickListener
        )
    }
}
