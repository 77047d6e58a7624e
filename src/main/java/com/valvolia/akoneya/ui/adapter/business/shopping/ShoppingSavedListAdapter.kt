/*
 * Builds ShoppingSavedListViewHolder rows from list_item_shopping_saved for ShoppingSavedData
 * items. Each holder gets the saved-item listener and the isDeleteEnabled flag. Only holder
 * creation is defined here; the rest comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ShoppingItemSavedClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.shopping.ShoppingSavedListViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * isDeleteEnabled defaults to true when omitted. It is fixed per adapter, so every row gets the
 * same value.
 */
class ShoppingSavedListAdapter(private val shoppingItemSavedClickListener: ShoppingItemSavedClickListener, private val isDeleteEnabled: Boolean = true) :
    BaseRecyclerAdapter<BaseViewHolder<ShoppingSavedData>, ShoppingSavedData>() {
    /**
     * viewType is ignored, and each holder receives the same listener and flag in that order.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ShoppingSavedData> {
        return ShoppingSavedListViewHolder(
            parent.inflate(
                R.layout.list_item_shopping_saved
            ), shoppingItemSavedClickListener,isDeleteEnabled
        )
    }
}
