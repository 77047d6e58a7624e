/*
 * Lists CommentList entries as SocialHomeCommentViewHolder rows from
 * list_item_social_home_comment. Unlike SocialCommentListAdapter, it takes no listeners, so these
 * rows get no click or long-press callbacks from the adapter.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.SocialHomeCommentViewHolder
import com.valvolia.akoneya.utils.inflate

class SocialHomeCommentListAdapter : BaseRecyclerAdapter<BaseViewHolder<CommentList>, CommentList>() {


    /**
     * viewType is ignored, so every row uses one holder type, built from the view alone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommentList> {
        return SocialHomeCommentViewHolder(parent.inflate(R.layout.list_item_social_home_comment))
    }
}
