/*
 * Supplies postal state rows, held as SetUpDataModel items, to a RecyclerView. The inherited base
 * adapter keeps the list and binds rows, and this class only creates holders from
 * list_item_postal_code_state, each given the constructor's click listener.
 */
package com.valvolia.akoneya.ui.adapter.category.postalcode

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.postalcode.PostalStateViewHolder
import com.valvolia.akoneya.utils.inflate

class PostalStateAdapter(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<SetUpDataModel>, SetUpDataModel>() {

    /**
     * This one listener is shared by every holder, so clicks on all state rows reach one callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener = recyclerViewItemClickListener

    /**
     * viewType is not read, since every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SetUpDataModel> {
        return PostalStateViewHolder(
            parent.inflate(
                R.layout.list_item_postal_code_state
            ), recyclerViewItemClickListener
        )
    }

}
