/*
 * Lists OptionType entries for any payload type T in a RecyclerView, using the
 * list_item_posts_more_options layout for every row. The inherited base adapter keeps the data,
 * and this class only creates holders that share the constructor's click listener.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.viewholder.common.OptionViewHolder
import com.valvolia.akoneya.utils.inflate

class OptionListAdapter<T>(recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<OptionType<T>>, OptionType<T>>() {

    /**
     * Passed to every holder, so a click on any option reaches one callback.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener = recyclerViewItemClickListener

    /**
     * viewType is ignored because each option row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<OptionType<T>> {
        return OptionViewHolder(
            parent.inflate(
                R.layout.list_item_posts_more_options
            ), recyclerViewItemClickListener
        )
    }

}
