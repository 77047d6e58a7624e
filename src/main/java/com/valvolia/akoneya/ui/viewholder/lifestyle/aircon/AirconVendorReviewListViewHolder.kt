/*
 * Binds one AirconServiceReview: the reviewer's name and profile image, the relative review time,
 * the rating, and a comment that toggles between collapsed and full views. Two views hold the same
 * comment: a ShowMoreTextView limited to three lines and a plain TextView with the full text.
 * ViewUtils.handleShowMoreTextView switches their visibility. The chosen state is stored in
 * data.isExpand, so a recycled row shows the state of its own item. Taps on the row go to the
 * shared listener with the adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceReview
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.ivImageLoader
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils

class AirconVendorReviewListViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<AirconServiceReview>(itemView), View.OnClickListener {
    private val tvUserName: TextView by bindView(R.id.tv_username)
    private val tvAirConVendorReviewTime: TextView by bindView(R.id.tv_air_con_vendor_review_time)
    private val tvAirConVendorReview: ShowMoreTextView by bindView(R.id.tv_air_con_vendor_review)
    private val ivReviewUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val tvAirConVendorReviewExpand: TextView by bindView(R.id.tv_review_expanded)
    private val rbRating: RatingBar by bindView(R.id.rb_rating)

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: AirconServiceReview) {
        tvUserName.text = data.reviewedCustomer.name.toString()
        // reviewedTime must be non-null here, because the !! throws a NullPointerException
        // otherwise.
        tvAirConVendorReviewTime.text = DateUtils.convertTimeToAgo(data.reviewedTime!!)
        // The comment is assigned again inside the non-empty branch below.
        tvAirConVendorReview.text = data.comment
        rbRating.rating = data.rating.toFloat()
        // Without a profile value the loader is not called, and the view shows the default image.
        ivReviewUserProfile.setImageResource(R.drawable.ic_account)
        // The same drawable is used as both placeholder and error image, so a failed load looks
        // the same as having no profile.
        data.reviewedCustomer.profile?.let { it ->
            itemView.ivImageLoader(
                ivReviewUserProfile,
                it,
                R.drawable.ic_account,
                R.drawable.ic_account
            )
        }
        // A null or empty comment hides both comment views. The click listeners and isExpand are
        // left untouched in that case.
        if (!data.comment.isNullOrEmpty()) {

            tvAirConVendorReview.visibility = View.VISIBLE
            tvAirConVendorReview.text = data.comment
            tvAirConVendorReviewExpand.text = data.comment
            // Limits the collapsed view to three lines before the state is applied.
            tvAirConVendorReview.setShowingLine(3)

            // The saved isExpand decides which view is shown on bind. Expanded means the collapsed
            // view is GONE and the full view is VISIBLE.
            if (data.isExpand) {
                ViewUtils.handleShowMoreTextView(
                    tvAirConVendorReview,
                    tvAirConVendorReviewExpand,
                    View.GONE, View.VISIBLE
                )
            } else {
                ViewUtils.handleShowMoreTextView(tvAirConVendorReview, tvAirConVendorReviewExpand, View.VISIBLE)
            }

            // The listeners are set again on every bind and capture the current data, so each tap
            // updates the item now shown in this row. Tapping the short text expands it, and
            // tapping the full text collapses it.
            tvAirConVendorReview.setOnClickListener {
                // isExpand is written before the views change, so the state is kept when the row
                // scrolls away and is bound again.
                data.isExpand = true
                ViewUtils.handleShowMoreTextView(
                    tvAirConVendorReview,
                    tvAirConVendorReviewExpand,
                    View.GONE, View.VISIBLE
                )
            }
            tvAirConVendorReviewExpand.setOnClickListener {

                data.isExpand = false
                ViewUtils.handleShowMoreTextView(tvAirConVendorReview, tvAirConVendorReviewExpand, View.VISIBLE)
            }
        } else {
            tvAirConVendorReview.visibility = View.GONE
            tvAirConVendorReviewExpand.visibility = View.GONE
        }
    }
}
