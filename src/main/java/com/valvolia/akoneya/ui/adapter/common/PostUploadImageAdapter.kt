/*
 * Adapts a list of Uri values into grid cells drawn by PostUploadImageViewholder. Storing the
 * items and binding them is left to BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.net.Uri
import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.PostUploadImageViewholder
import com.valvolia.akoneya.utils.inflate

/**
 * The listener is a public property. The same instance goes to every holder created, so all cells
 * report clicks to one receiver.
 */
class PostUploadImageAdapter(val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<Uri>, Uri>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Uri> {
        return PostUploadImageViewholder(parent.inflate(R.layout.grid_item_post_upload_image), recyclerViewItemClickListener)
    }
}
