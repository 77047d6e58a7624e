/*
 * Builds ShoppingItemReviewViewHolder rows from list_item_review_comment for
 * ShoppingReviewListData items. Each row is wired to two callbacks, a long-click listener and a
 * click listener. Only holder creation is overridden here; the rest comes from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.ReviewRecyclerOnItemLongClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingItemReviewViewHolder
import com.valvolia.akoneya.utils.inflate

class ShoppingItemReviewListAdapter(
    private val reviewRecyclerOnClickListenerItem: ReviewRecyclerOnItemLongClickListener,
    private val commentRecyclerOnItemClickListener: ReviewRecyclerOnItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<ShoppingReviewListData>, ShoppingReviewListData>() {

    /**
     * The long-click listener (held as reviewRecyclerOnClickListenerItem) is passed before the
     * click listener, so this order must match the holder's constructor. viewType is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ShoppingReviewListData> {
        return ShoppingItemReviewViewHolder(
            parent.inflate(R.layout.list_item_review_comment),
            reviewRecyclerOnClickListenerItem,
            commentRecyclerOnItemClickListener
        )
    }
}
