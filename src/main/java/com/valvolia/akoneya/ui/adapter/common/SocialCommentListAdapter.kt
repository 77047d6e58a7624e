/*
 * Lists CommentList entries as SocialCommentViewHolder rows inflated from
 * list_item_social_comment, with BaseRecyclerAdapter keeping and binding the items. Each holder
 * gets two listeners from the constructor, one for long presses and one for comment item clicks.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CommentRecyclerOnItemClickListener
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.SocialCommentViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * Both listeners are held privately, and every row this adapter creates shares the same two
 * instances.
 */
class SocialCommentListAdapter(private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener,
                               private val commentRecyclerOnItemClickListener: CommentRecyclerOnItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<CommentList>, CommentList>() {


    /**
     * viewType is not read, so every comment row gets the same holder type. The listeners are
     * passed by position, so their order here must match the holder's constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommentList> {
        return SocialCommentViewHolder(parent.inflate(R.layout.list_item_social_comment), recyclerItemOnLongClickListener, commentRecyclerOnItemClickListener)
    }
}
