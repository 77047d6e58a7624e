/*
 * Builds ShoppingReviewReplyViewHolder rows from list_item_review_reply for
 * ShoppingReviewReplyData items. Each row is given a RecyclerItemOnLongClickListener and a
 * CommentRecyclerOnItemClickListener. Only holder creation is overridden; the rest of the
 * adapter's behaviour comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingReviewReplyViewHolder
import com.valvolia.akoneya.utils.inflate

class ShoppingReviewReplyAdapter(private val recyclerItemOnLongClickListener:
RecyclerItemOnLongClickListener, private val commentRecyclerOnItemClickListener:
CommentRecyclerOnItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<ShoppingReviewReplyData>, ShoppingReviewReplyData>() {

    /**
     * The long-click listener is passed before the comment click listener, which must match the
     * holder's parameter order. All rows use one layout whatever the viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShoppingReviewReplyData> {
        return ShoppingReviewReplyViewHolder(parent.inflate(R.layout.list_item_review_reply), recyclerItemOnLongClickListener, commentRecyclerOnItemClickListener)
    }
}
