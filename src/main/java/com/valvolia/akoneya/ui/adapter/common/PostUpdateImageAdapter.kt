/*
 * Adapts a list of ImageSource items into grid cells drawn by PostUpdateImageViewHolder. Every
 * cell gets the single click listener given to the constructor, so item clicks report back to one
 * owner.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.PostUpdateImageViewHolder
import com.valvolia.akoneya.utils.inflate
import com.valvolia.akoneya.vo.ImageSource

class PostUpdateImageAdapter(val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<ImageSource>, ImageSource>() {
    /**
     * viewType is ignored. The cell reuses the grid_item_post_upload_image layout that
     * PostUploadImageAdapter also inflates, so both grids share one cell layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ImageSource> {
        return PostUpdateImageViewHolder(parent.inflate(R.layout.grid_item_post_upload_image), recyclerViewItemClickListener)
    }
}
