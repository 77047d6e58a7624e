/*
 * Lists ReplyResult entries as SocialCommentReplyViewHolder rows inflated from list_item_reply,
 * with BaseRecyclerAdapter keeping and binding the items. It takes the same two listener types as
 * SocialCommentListAdapter, so replies can share that adapter's handlers.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.SocialCommentReplyViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Both private listeners go to every reply row, so long presses and item clicks from all replies
 * reach the same two receivers.
 */
class SocialCommentReplyAdapter(private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener,
                               private val commentRecyclerOnItemClickListener: CommentRecyclerOnItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<ReplyResult>, ReplyResult>() {


    /**
     * viewType is ignored, giving every reply one holder type. The listeners are passed by
     * position, long-press first and item click second, matching the holder's constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ReplyResult> {
        return SocialCommentReplyViewHolder(parent.inflate(R.layout.list_item_reply), recyclerItemOnLongClickListener, commentRecyclerOnItemClickListener)
    }


}
