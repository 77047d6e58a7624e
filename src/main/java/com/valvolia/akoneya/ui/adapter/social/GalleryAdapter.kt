package com.valvolia.akoneya.ui.adapter.social

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.GalleryViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * @Class GalleryAdapter
 * @Description {
 *          @type Adapters source
 *          This class is used to map the requested data and show into
 *          the list
 *      }
 */
class GalleryAdapter constructor(private val recyclerViewItemClickListener: RecyclerViewItemClickListener)
    : BaseRecyclerAdapter<BaseViewHolder<SocialMediaData>, SocialMediaData>() {
    /**
     * There is a single view type, so viewType is never read. Every gallery item inflates
     * list_item_gallery, and every holder reports clicks to the listener given at construction.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : BaseViewHolder<SocialMediaData> =
        GalleryViewHolder(parent.inflate(R.layout.list_item_gallery),
            recyclerViewItemClickListener)
}
