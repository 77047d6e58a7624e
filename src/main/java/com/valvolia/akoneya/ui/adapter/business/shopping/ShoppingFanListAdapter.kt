/*
 * Builds ShoppingFanViewHolder rows from list_item_fan_following for ShoppingFan items. Each row
 * receives the follow/unfollow listener passed to the constructor. Only holder creation is
 * overridden; the rest of the adapter comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FollowUnfollowRecyclerItemClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFan
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingFanViewHolder
import com.valvolia.akoneya.utils.inflate

class ShoppingFanListAdapter(
    private val followUnfollowRecyclerItemClickListener:
    FollowUnfollowRecyclerItemClickListener
) : BaseRecyclerAdapter<BaseViewHolder<ShoppingFan>, ShoppingFan>() {

    /**
     * viewType is ignored, so every fan row uses the same layout and reports to the same
     * FollowUnfollowRecyclerItemClickListener.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ShoppingFan> {
        return ShoppingFanViewHolder(
            parent.inflate(
                R.layout.list_item_fan_following
            ), followUnfollowRecyclerItemClickListener
        )
    }
}
