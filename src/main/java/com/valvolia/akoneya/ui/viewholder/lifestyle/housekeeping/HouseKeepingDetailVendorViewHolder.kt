/*
 * Binds one vendor row in a housekeeping detail list. The row shows a profile picture with an
 * account-icon fallback, a verified badge, the name, the rating and the total price, plus an
 * optional struck-through original price and a discount-point label. The discount amount and
 * points come from the constructor, so every row built with the same values shares them, while the
 * vendor data changes on each bind. Only the vendor-information text is clickable, and its taps go
 * to the shared listener with the adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailVendorListData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.NumberFormatUtils

class HouseKeepingDetailVendorViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val discountAmount: Double?,
    private val discountPoint: Int?
) : BaseViewHolder<HouseKeepingDetailVendorListData>(itemView), View.OnClickListener {

    private val tvFreelancerName by bindView<TextView>(R.id.tv_freelancer_name)
    private val ivVerifyUser by bindView<View>(R.id.iv_verify_user)
    private val ivFreelancerProfile by bindView<ImageView>(R.id.iv_freelancer_profile)
    private val tvFreelancerPrice by bindView<TextView>(R.id.tv_freelancer_price)
    private val rbFreelanceReview by bindView<RatingBar>(R.id.rb_freelancer_review)
    private val tvFreelancerVendorInformation by bindView<TextView>(R.id.tv_freelancer_vendor_information)
    private val tvActuralPrice by bindView<TextView>(R.id.tv_discount_amount)
    private val tvDiscountPoint by bindView<TextView>(R.id.tv_discount_point)

    /**
     * Holds the item from the latest onBindView call.
     */
    private var mData: HouseKeepingDetailVendorListData? = null

    override fun onBindView(data: HouseKeepingDetailVendorListData) {
        //Here, the data is bound with the layout widgets.
        mData = data
        val profile = data.profile
        // The account icon is used when the profile is null or when showImage returns null.
        // Because of the short-circuit, showImage is not called at all for a null profile.
        if (profile == null || itemView.context.showImage(
                ivFreelancerProfile,
                profile,
                null, AppCompatResources.getDrawable(itemView.context, R.drawable.ic_account)
            ) == null
        ) {
            itemView.context.showImage(ivFreelancerProfile, R.drawable.ic_account)
        }

        // isVerified and rating are forced with !!, so the bound data must carry both or binding
        // throws.
        if (data.isVerified!!) {
            ivVerifyUser.visibility = View.VISIBLE
        } else {
            ivVerifyUser.visibility = View.GONE
        }
        tvFreelancerPrice.text = itemView.context.getString(
            R.string.txt_mmk_only,
            NumberFormatUtils.formatDecimal(data.totalPrice))
        tvFreelancerName.text = data.name
        rbFreelanceReview.rating = data.rating!!.toFloat()

        // A null discountAmount leaves the original-price view with the visibility and text it
        // already had.
        discountAmount?.let {
            if (discountAmount > 0.0) {
                tvActuralPrice.visibility = View.VISIBLE
                // The original price is rebuilt by adding the discount back. For example, a total
                // of 45000 with a discount of 5000 shows 50000 struck through.
                val priceFormat = data.totalPrice + discountAmount
                tvActuralPrice.text = itemView.context.getString(R.string.txt_mmk_only,
                    NumberFormatUtils.formatDecimal(priceFormat))
                // OR adds strike-through while keeping the other paint flags. Nothing here clears
                // the flag again.
                tvActuralPrice.paintFlags = tvActuralPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // INVISIBLE, unlike GONE, keeps the view's space in the layout.
                tvActuralPrice.visibility = View.INVISIBLE
            }
        }

        // Like the amount, a null discountPoint leaves the label as it was. Only values above zero
        // show it.
        discountPoint?.let {
            if (discountPoint > 0) {
                tvDiscountPoint.visibility = View.VISIBLE
                tvDiscountPoint.text = itemView.context.getString(R.string.txt_discount_point_with_round,
                    discountPoint)
            } else {
                tvDiscountPoint.visibility = View.INVISIBLE
            }
        }

    }

    init {
        tvFreelancerVendorInformation.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

}
