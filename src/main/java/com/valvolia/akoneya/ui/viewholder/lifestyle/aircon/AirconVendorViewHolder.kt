/*
 * Binds one aircon vendor row and keeps the shared LifeStyleUtils.airconVendorList in step with
 * the row's checkbox. onBindView stores the vendor in mData before it sets the checkbox, so any
 * change callback that the checkbox fires acts on the vendor just bound. Checking marks the vendor
 * selected and adds it if its id is new; unchecking clears the flag and removes it. Taps on the
 * reviews button go to the click listener with the adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RatingBar
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LifeStyleUtils

class AirconVendorViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<BaseVendor>(itemView), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {

    private val tvVendorName: TextView by bindView(R.id.tv_vendor_name)
    private val cbSelectVendor: CheckBox by bindView(R.id.cb_select_vendor)
    private val rbAirconReview: RatingBar by bindView(R.id.rb_aircon_review)
    private val btnAirconVendorReviews: TextView by bindView(R.id.btn_aircon_vendor_reviews)

    /**
     * Holds the vendor bound last. It stays null until the first onBindView, and until then
     * checkbox changes touch neither a vendor nor the list.
     */
    private var mData: BaseVendor? = null

    init {
        cbSelectVendor.setOnCheckedChangeListener(this)
        btnAirconVendorReviews.setOnClickListener(this)
    }

    // Adds the vendor unless one with the same id is already in the list.
    private fun isVendorAdded(vendor: BaseVendor) {
        LifeStyleUtils.airconVendorList.forEach {
            if (it.id == vendor.id) {
                return
            }
        }
        LifeStyleUtils.airconVendorList.add(vendor)
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        if (isChecked)
            mData?.let {
                it.isSelected = true
                isVendorAdded(it)
            }
        else
            mData?.let {
                it.isSelected = false
                LifeStyleUtils.airconVendorList.remove(it)
            }
    }

    override fun onClick(view: View) {
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition);
    }

    override fun onBindView(data: BaseVendor) {
        mData = data
        tvVendorName.text = data.name
        // This must come after the mData assignment. The checkbox calls onCheckedChanged only when
        // its state actually changes, and that call must see this vendor, not the previous one.
        cbSelectVendor.isChecked = data.isSelected
        rbAirconReview.rating = data.rating.toFloat()


    }
}
