/*
 * Shows a list of ImageSource items as PreviewPhotoViewHolder rows inflated from
 * list_item_social_photo. BaseRecyclerAdapter keeps the items and binds them.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.PreviewPhotoViewHolder
import com.valvolia.akoneya.utils.inflate
import com.valvolia.akoneya.vo.ImageSource

/**
 * The private listener is shared by every holder this adapter creates, so one receiver handles
 * clicks for all preview rows.
 */
class PreviewPhotoListAdapter(private val recyclerViewItemClickListener : RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<ImageSource>, ImageSource>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ImageSource> {
        return PreviewPhotoViewHolder(parent.inflate(R.layout.list_item_social_photo), recyclerViewItemClickListener)
    }
}
