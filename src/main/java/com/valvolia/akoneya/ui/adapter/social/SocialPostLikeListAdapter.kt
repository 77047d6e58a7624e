/*
 * Supplies the list of users who liked a post, building each row's holder from one layout with the
 * follow and unfollow click listener; item storage and binding come from BaseRecyclerAdapter,
 * since no onBindViewHolder is defined here.
 */
package com.valvolia.akoneya.ui.adapter.social

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.social.postlikelist.LikedUsers
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.SocialLikeListViewHolder
import com.valvolia.akoneya.utils.inflate

class SocialPostLikeListAdapter(private val followUnfollowRecyclerItemClickListener: FollowUnfollowRecyclerItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<LikedUsers>,LikedUsers>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LikedUsers> {
        // The viewType argument is ignored, so every row gets this same holder.
        return  SocialLikeListViewHolder(parent.inflate(R.layout.list_item_like_list), followUnfollowRecyclerItemClickListener)
    }
}
