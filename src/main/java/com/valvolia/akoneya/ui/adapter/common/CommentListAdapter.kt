/*
 * Supplies comment rows to a RecyclerView, one CommentData per row. The inherited base adapter
 * keeps the data and binds rows, and this class only creates holders from
 * list_item_new_detail_comment, each given the constructor's long-click listener instead of a
 * plain click listener.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.comment.CommentData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.CommentListViewHolder
import com.valvolia.akoneya.utils.inflate

class CommentListAdapter(recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<CommentData>, CommentData>() {

    /**
     * Shared by every holder created here, so a long press on any comment reaches one callback.
     */
    private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener = recyclerItemOnLongClickListener

    /**
     * viewType is ignored since every comment uses one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommentData> {
        return CommentListViewHolder(
            parent.inflate(
                R.layout.list_item_new_detail_comment
            ), recyclerItemOnLongClickListener
        )
    }

}
