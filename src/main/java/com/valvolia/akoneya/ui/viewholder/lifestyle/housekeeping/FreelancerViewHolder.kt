/*
 * Renders one housekeeping vendor card with photo, verified mark, rating, hours and prices, and
 * lets the user add the vendor to, or remove it from, a selection list shared through
 * LifeStyleUtils.houseKeepingVendorList. The hours, points and discount are fixed for each holder
 * when it is constructed. So init decides once whether the struck-through original price and the
 * discount line appear, while onBindView fills in the amounts. Checkbox changes go through
 * onCheckedChanged to isVendorAdded or to a removal from the shared list. Only the information
 * button reports clicks back to the listener.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendor
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.ui.uiextension.showStrikeThrough
import com.valvolia.akoneya.utils.LifeStyleUtils
import com.valvolia.akoneya.utils.MathUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.showToast

class FreelancerViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val hour: Int,
    private val point: Int,
    private val discountPrice: Double
) : BaseViewHolder<HouseKeepingVendor>(itemView), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    private val ivFreelancerProfile: ImageView by bindView(R.id.iv_freelancer_profile)
    private val tvFreelancerName: TextView by bindView(R.id.tv_freelancer_name)
    private val tvFreelancerVirtualPrice: TextView by bindView(R.id.tv_freelancer_virtual_price)
    private val tvDiscountPoint: TextView by bindView(R.id.tv_discount_point)
    private val tvFreelancerFinalPrice: TextView by bindView(R.id.tv_freelancer_final_price)
    private val tvTime: TextView by bindView(R.id.tv_time)
    private val cbSelectVendor: CheckBox by bindView(R.id.cb_select_vendor)
    private val rbFreelanceReview: RatingBar by bindView(R.id.rb_freelancer_review)
    private val btnFreelancerVendorInformation: Button by bindView(R.id.btn_freelancer_vendor_information)
    private val ivVerifyUser : ImageView by bindView(R.id.iv_verify_user)
    /**
     * Holds the vendor bound last. It is null until the first onBindView, and checkbox changes
     * before then do nothing.
     */
    private var mData: HouseKeepingVendor? = null

    init {
        btnFreelancerVendorInformation.setOnClickListener(this)
        cbSelectVendor.setOnCheckedChangeListener(this)
        // INVISIBLE, rather than GONE, keeps the layout space of both texts when no points apply.
        if (point == 0) {
            tvFreelancerVirtualPrice.visibility = View.INVISIBLE
            tvDiscountPoint.visibility = View.INVISIBLE
        } else {
            tvFreelancerVirtualPrice.visibility = View.VISIBLE
            tvDiscountPoint.visibility = View.VISIBLE
            tvFreelancerVirtualPrice.showStrikeThrough(true)
        }
    }

    /**
     * The arguments are passed on in the order discount, hour, price, and the result is formatted
     * for display.
     */
    private fun calculateFinalPrice(price: Double, discount: Double): String {
        return NumberFormatUtils.formatDecimal(
            MathUtils.calculateFinalPrice(
                discount,
                hour,
                price
            )
        )
    }

    /**
     * Within this class, only the information button registers this listener.
     */
    override fun onClick(view: View) {
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

    /**
     * Scans the shared selection in order and compares ids, so an entry with a null id never
     * matches.
     */
    private fun checkVendorIsSelected(vendorId: Long): Boolean {
        for (vendor in LifeStyleUtils.houseKeepingVendorList) {
            if (vendor.id != null && vendor.id == vendorId) {
                return true
            }
        }
        return false
    }

    // At most 5 vendors can be selected; duplicates are ignored.
    private fun isVendorAdded(vendor: HouseKeepingVendor) {
        // Example: with five vendors already listed, checking a sixth shows the toast and unchecks
        // its box. With four listed, the vendor is appended unless one with the same id is already
        // there. Two null ids count as equal.
        if (LifeStyleUtils.houseKeepingVendorList.size < 5) {
            for (vendors in LifeStyleUtils.houseKeepingVendorList) {
                if (vendors.id == vendor.id) {
                    return
                }
            }
            LifeStyleUtils.houseKeepingVendorList.add(vendor)
        } else {
            itemView.context.showToast(itemView.context.getString(R.string.txt_you_can_select_up_to_5_cleaners))
            // A vendor already in the selection (a rebind at the limit) stays checked.
            if (LifeStyleUtils.houseKeepingVendorList.none { it.id == vendor.id }) {
                // The listener is detached so that the programmatic uncheck does not call back
                // into onCheckedChanged.
                cbSelectVendor.setOnCheckedChangeListener(null)
                cbSelectVendor.isChecked = false
                cbSelectVendor.setOnCheckedChangeListener(this)
            }
        }
    }

    /**
     * This fires both on user taps and when onBindView sets isChecked. Rebinding a selected vendor
     * therefore runs isVendorAdded again, where the id check prevents a duplicate.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when {
            isChecked -> when {
                mData != null -> mData?.let {
                    isVendorAdded(
                        it
                    )
                }
            }
            else -> when {
                mData != null -> mData?.let {
                    // The list's own remove matches by the vendor type's equality, not by id.
                    LifeStyleUtils.houseKeepingVendorList.remove(
                        it
                    )
                }
            }
        }
    }

    override fun onBindView(data: HouseKeepingVendor) {
        // This must be set before the checkbox is synced below, because that change fires
        // onCheckedChanged for mData.
        mData = data

        if (data.profile != null) {
            itemView.context.showImage(
                ivFreelancerProfile,
                data.profile!!,
                null, itemView.context.getDrawable(R.drawable.ic_account)
            ) ?: itemView.context.showImage(ivFreelancerProfile, R.drawable.ic_account)
        } else {
            itemView.context.showImage(ivFreelancerProfile,R.drawable.ic_account)
        }

        if (data.isVerified){
            ivVerifyUser.visibility = View.VISIBLE
        }else{
            ivVerifyUser.visibility = View.GONE
        }

        tvDiscountPoint.text = itemView.context.getString(R.string.txt_discount_point, point)
        // Example with points and an hour value of 3: a price of 5000 shows the formatted 15000
        // struck through, and the final price comes from MathUtils. Without points, 15000 is
        // itself the final price.
        if (point != 0) {
            if (data.price != null) {
                val price = data.price!!.toDouble()
                tvFreelancerVirtualPrice.text = itemView.context.getString(
                    R.string.txt_mmk_only,
                    NumberFormatUtils.formatDecimal(price * hour)
                )
                tvDiscountPoint.text = itemView.context.getString(R.string.txt_discount_point, point)
                tvFreelancerFinalPrice.text = itemView.context.getString(
                    R.string.txt_mmk_only,
                    calculateFinalPrice(
                        price,
                        discountPrice
                    )
                )
            } else {
                // A missing price shows 0 as the original, yet the final price is still computed
                // from 0.0 with the discount.
                tvFreelancerVirtualPrice.text = itemView.context.getString(R.string.txt_mmk_only, "0")
                tvFreelancerFinalPrice.text = itemView.context.getString(
                    R.string.txt_mmk_only,
                    calculateFinalPrice(0.0, discountPrice)
                )
            }
        } else {
            if (data.price != null) {
                val price = data.price!!.toDouble()
                tvFreelancerFinalPrice.text = itemView.context.getString(
                    R.string.txt_mmk_only,
                    NumberFormatUtils.formatDecimal(price * hour)
                )
            } else {
                tvFreelancerFinalPrice.text = itemView.context.getString(R.string.txt_mmk_only, "0")
            }
        }

        tvTime.text = itemView.context.getString(R.string.txt_hr, hour)

        // For a vendor without an id, the box keeps the state this holder last had.
        if (data.id != null) {
            cbSelectVendor.isChecked = checkVendorIsSelected(data.id)
        }
        tvFreelancerName.text = data.name
        rbFreelanceReview.rating = data.rating
    }
}
