/*
 * Lists inquiry phone numbers, held as plain strings, in a RecyclerView. The inherited base
 * adapter keeps the data, and this class only creates holders from list_item_inquiry_ph_no, each
 * given the constructor's click listener.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.InquiryPhNoListViewHolder
import com.valvolia.akoneya.utils.inflate

class InquiryPhNoListAdapter(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<String>, String>() {

    /**
     * Shared by every row, so clicks on any number reach one callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener = recyclerViewItemClickListener

    /**
     * viewType is unused because all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
        return InquiryPhNoListViewHolder(
            parent.inflate(
                R.layout.list_item_inquiry_ph_no
            ), recyclerViewItemClickListener
        )
    }

}
