/*
 * Builds ShoppingImageListViewHolder rows from list_item_shopping_image for SocialMediaData items.
 * Only holder creation is defined here; the rest of the adapter's behaviour is inherited from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingImageListViewHolder
import com.valvolia.akoneya.utils.inflate

class ShoppingImageListAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<SocialMediaData>, SocialMediaData>() {

    /**
     * viewType is ignored, so all image rows share one layout and hand their clicks to the single
     * listener given at construction.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<SocialMediaData> {
        return ShoppingImageListViewHolder(
            parent.inflate(
                R.layout.list_item_shopping_image
            ), recyclerViewItemClickListener
        )
    }
}
