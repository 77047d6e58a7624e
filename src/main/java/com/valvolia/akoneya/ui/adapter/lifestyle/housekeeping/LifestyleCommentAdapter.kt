/*
 * Supplies comment rows for LifestyleCommentResult items. A RecyclerViewItemClickListener and a
 * RecyclerItemOnLongClickListener are taken at construction. Both are passed to every
 * LifestyleCommentViewHolder, and each holder is inflated from listitem_life_style_detail_comment.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping.LifestyleCommentViewHolder
import com.valvolia.akoneya.utils.inflate

class LifestyleCommentAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<LifestyleCommentResult>, LifestyleCommentResult>() {
    /**
     * The two listeners go to the holder in click-then-long-click order. They are different
     * interface types, so a swapped call is rejected at compile time. viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LifestyleCommentResult> {
        return LifestyleCommentViewHolder(parent.inflate(R.layout.listitem_life_style_detail_comment),
            recyclerViewItemClickListener, recyclerItemOnLongClickListener)
    }
}
