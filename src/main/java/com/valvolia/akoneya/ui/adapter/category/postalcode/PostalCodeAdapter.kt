/*
 * Supplies postal code rows to a RecyclerView: the inherited base adapter keeps the list and binds
 * rows, and this class only creates holders from list_item_postal_code, each wired to the click
 * listener given to the constructor.
 */
package com.valvolia.akoneya.ui.adapter.category.postalcode

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCode
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.postalcode.PostalCodeViewHolder
import com.valvolia.akoneya.utils.inflate

class PostalCodeAdapter(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<PostalCode>, PostalCode>() {

    /**
     * The same listener goes to every holder this adapter creates, so clicks on all rows reach one
     * callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener = recyclerViewItemClickListener

    /**
     * viewType is ignored because every row uses the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PostalCode> {
        return PostalCodeViewHolder(
            parent.inflate(
                R.layout.list_item_postal_code
            ), recyclerViewItemClickListener
        )
    }

}
