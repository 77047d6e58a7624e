/*
 * Binds the loading row shown during pagination: it finds the progress bar in the item layout and
 * makes it visible on every bind, whatever data is passed.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ProgressBar

import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

/**
 * ProgressBar to show loading when pagination is working
 */
class ProgressBarViewHolder(itemView: View) : BaseViewHolder<Any>(itemView) {

    val pgbLoadMore: ProgressBar by bindView(R.id.pgb_load_more)

    override fun onBindView(data: Any) {
        pgbLoadMore.visibility = View.VISIBLE
    }
}
