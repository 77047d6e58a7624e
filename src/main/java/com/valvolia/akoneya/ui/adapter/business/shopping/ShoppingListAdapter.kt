/*
 * Builds ShoppingListViewHolder rows from list_item_shopping_item for ShoppingFeedData items. Each
 * row receives the ShoppingItemClickListener given to the constructor. Only holder creation is
 * defined here; the rest of the adapter is inherited from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ShoppingItemClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingListViewHolder
import com.valvolia.akoneya.utils.inflate

class ShoppingListAdapter(private val shoppingItemClickListener: ShoppingItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<ShoppingFeedData>, ShoppingFeedData>() {

    /**
     * viewType is ignored, so every feed row uses the same layout and shares the single listener
     * instance.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ShoppingFeedData> {
        return ShoppingListViewHolder(
            parent.inflate(
                R.layout.list_item_shopping_item
            ), shoppingItemClickListener
        )
    }

}
