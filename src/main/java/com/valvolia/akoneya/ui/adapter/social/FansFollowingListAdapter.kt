/*
 * Supplies fan or following rows to a RecyclerView by building each row's holder from one layout
 * and handing it the follow and unfollow click listener; item storage and binding come from
 * BaseRecyclerAdapter, since no onBindViewHolder is defined here.
 */
package com.valvolia.akoneya.ui.adapter.social

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanResultData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.social.FansFollowingListViewHolder
import com.valvolia.akoneya.utils.inflate

class FansFollowingListAdapter(private val followUnfollowRecyclerItemClickListener: FollowUnfollowRecyclerItemClickListener):BaseRecyclerAdapter<BaseViewHolder<FanResultData>,FanResultData>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FanResultData> {
        // Every viewType gets this same holder, so the list has a single row kind.
        return FansFollowingListViewHolder(parent.inflate(R.layout.list_item_fan_following),followUnfollowRecyclerItemClickListener)
    }
}
