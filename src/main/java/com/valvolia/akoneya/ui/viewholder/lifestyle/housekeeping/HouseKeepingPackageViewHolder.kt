/*
 * Binds a housekeeping package row with the service name and description, the vendor name and
 * rating, a price, and the vendor's profile image. The layout holds two price sections. The
 * constructor flag isSquareFeet picks one of them in init, so a holder shows the same section for
 * its whole life. onBindView then writes the price only into the text view of the section that is
 * shown. Taps on the package-info area and on either choose button all reach the shared listener,
 * which can tell them apart by the view it receives.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackage
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.NumberFormatUtils

class HouseKeepingPackageViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val isSquareFeet: Boolean = false
) : BaseViewHolder<HouseKeepingPackage>(itemView), View.OnClickListener {

    private val tvVendorName by bindView<TextView>(R.id.tv_vendor_name)
    private val tvPackageName by bindView<TextView>(R.id.tv_package_name)
    private val tvPackageDescription by bindView<TextView>(R.id.tv_package_description)
    private val tvPrice by bindView<TextView>(R.id.tv_price)
    private val tvPriceWithoutMetric by bindView<TextView>(R.id.tv_price_without_metric)
    private val ivCompanyPackage by bindView<ImageView>(R.id.iv_company_package)
    private val btnChoose by bindView<MaterialButton>(R.id.btn_choose)
    private val btnWithoutMetricChoose by bindView<MaterialButton>(R.id.btn_without_metric_choose)
    private val rbVendorReview by bindView<RatingBar>(R.id.rb_vendor_review)
    private val clWithSquareFeet by bindView<ConstraintLayout>(R.id.cl_with_square_feet)
    private val clWithoutSquareFeet by bindView<ConstraintLayout>(R.id.cl_without_square_feet)
    private val clPackageInfo by bindView<ConstraintLayout>(R.id.cl_package_info)

    override fun onBindView(data: HouseKeepingPackage) {
        //Here, the data is bound with the layout widgets.

        data.serviceType?.let {
            tvPackageDescription.text = it.serviceDescription
            tvPackageName.text = it.serviceName
        }
        data.vendor?.let {
            tvVendorName.text = it.name
            rbVendorReview.rating = it.rating.toFloat()
        }

        if (isSquareFeet) {
            tvPrice.text =
                itemView.context.getString(R.string.txt_mmk_only, data.price?.let {
                    NumberFormatUtils.formatDecimal(it)
                } )
        } else {
            tvPriceWithoutMetric.text =
                itemView.context.getString(R.string.txt_mmk_only, data.price?.let {
                    NumberFormatUtils.formatDecimal(it)
                } )
        }

        // The placeholder is reset first so that a package without a vendor profile never shows an
        // image left over from an earlier row.
        ivCompanyPackage.setImageResource(R.drawable.ic_social_post_placeholder)
        data.vendor?.let { vendor ->
            vendor.profile?.let {
                itemView.context.showImage(ivCompanyPackage,
                    it,
                    R.drawable.ic_social_post_placeholder,
                    AppCompatResources.getDrawable(itemView.context,
                        R.drawable.ic_social_post_placeholder))
            }
        }

    }

    init {
        // This runs once in init because isSquareFeet is fixed for the holder. Binding never
        // changes which section is visible.
        if (isSquareFeet) {
            clWithoutSquareFeet.visibility = View.GONE
            clWithSquareFeet.visibility = View.VISIBLE
        } else {
            clWithSquareFeet.visibility = View.GONE
            clWithoutSquareFeet.visibility = View.VISIBLE
        }

        // Only one choose button is visible at a time, but both get the listener, so either layout
        // mode works. All three clicks report the same adapter position.
        clPackageInfo.setOnClickListener(this)
        btnWithoutMetricChoose.setOnClickListener(this)
        btnChoose.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The view passed along tells the receiver whether the info area or a choose button was
        // tapped.
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

}
