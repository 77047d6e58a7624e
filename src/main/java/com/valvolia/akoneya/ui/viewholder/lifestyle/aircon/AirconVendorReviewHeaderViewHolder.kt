/*
 * Header row for a vendor's reviews. It shows the name taken from userName and the rating in a
 * RatingBar, and it has no click handling.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconVendorReviewHeader
import com.valvolia.akoneya.ui.uiextension.bindView

class AirconVendorReviewHeaderViewHolder(
    itemView: View,
) : BaseViewHolder<AirconVendorReviewHeader>(itemView) {
    private val tvVendorName: TextView by bindView(R.id.tv_vendor_name)
    private val rbVendorRatingBar: RatingBar by bindView(R.id.rb_vendor_rating_bar)

    override fun onBindView(data: AirconVendorReviewHeader) {
        tvVendorName.text = data.userName
        // rating is converted to Float because RatingBar.rating is a Float property.
        rbVendorRatingBar.rating = data.rating.toFloat()
    }
}
