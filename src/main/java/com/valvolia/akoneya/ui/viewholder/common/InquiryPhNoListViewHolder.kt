/*
 * Shows one inquiry phone number as the text of a single view. Only that text view listens for
 * clicks. onClick always reports tvInquiryPhNo, not its view argument, along with the holder's
 * adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class InquiryPhNoListViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<String>(itemView), View.OnClickListener {
    private val tvInquiryPhNo by bindView<TextView>(R.id.tv_inquiry_ph_no)

    init {
        tvInquiryPhNo.setOnClickListener(this)
    }

    override fun onBindView(data: String) {
        tvInquiryPhNo.text = data
    }

    override fun onClick(view: View?) {
        recyclerViewItemClickListener.clickItem(tvInquiryPhNo, absoluteAdapterPosition)
    }
}
