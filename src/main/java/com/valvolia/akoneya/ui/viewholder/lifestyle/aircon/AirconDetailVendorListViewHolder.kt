/*
 * Shows one aircon service vendor with its name and a star rating. Taps on the row and on the
 * reviews text both reach onClick, which passes the tapped view and the adapter position to the
 * RecyclerViewItemClickListener.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceVendor
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class AirconDetailVendorListViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<AirconServiceVendor>(itemView), View.OnClickListener {

    private val tvVendorName: TextView by bindView(R.id.tv_vendor_name)
    private val rbAirconReview : RatingBar by bindView(R.id.rb_aircon_review)
    private val tvAirconOrderDetailReviews : TextView by bindView(R.id.tv_aircon_order_detail_reviews)
    init {
        itemView.setOnClickListener(this)
        tvAirconOrderDetailReviews.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }


    override fun onBindView(data: AirconServiceVendor) {

        tvVendorName.text = data.name
        // The rating is reset to zero first, so a reused holder does not keep the stars of a
        // previous vendor when this vendor has no rating.
        rbAirconReview.rating = 0f
        data.rating?.let {
            // toInt() drops the fraction, so a rating of 4.7 shows as 4 stars. With a null rating
            // the bar stays empty.
            rbAirconReview.rating = it.toInt().toFloat()
        }
    }
}
