/*
 * Shows an empty-state row for lifestyle lists from a NoDataWithContent: an image resource, a
 * title and an optional message.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uiextension.bindView

class LifeStyleNoDataViewHolder(itemView: View) :
    BaseViewHolder<NoDataWithContent>(itemView) {

    private val ivNoData: ImageView by bindView(R.id.iv_no_data_common)
    private val tvNoData: TextView by bindView(R.id.tv_no_data_content_title)
    private val tvNoDataContent: TextView by bindView(R.id.tv_no_data_content)


    override fun onBindView(data: NoDataWithContent) {
        ivNoData.setImageResource(data.image)
        tvNoData.text = data.title
        // Visibility is set in both branches because a recycled holder may still show the message
        // of an earlier item. With a null message the view is GONE, so it takes no space.
        if(data.message != null){
            tvNoDataContent.visibility = View.VISIBLE
            tvNoDataContent.text = data.message
        }else{
            tvNoDataContent.visibility = View.GONE
        }

    }
}
