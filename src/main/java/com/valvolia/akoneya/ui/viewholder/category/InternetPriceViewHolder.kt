/*
 * Shows one internet plan row: the provider's logo and name, the price, the installation fee and
 * the deposit. The inquiry button is enabled only when the plan has phone numbers. Taps on that
 * button, not on the row, send the button and the adapter position to the listener. Every bind
 * sets the button's state again, because holders are recycled between plans.
 */
package com.valvolia.akoneya.ui.viewholder.category

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.NumberFormatUtils

class InternetPriceViewHolder(itemView: View,private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<InternetPriceData>(itemView),View.OnClickListener
{
    private val ivInternetPriceBrand by bindView<ImageView>(R.id.iv_internet_price_brand)
    private val tvInternetPriceName by bindView<TextView>(R.id.tv_internet_price_name)
    private val tvInternetPricePrice by bindView<TextView>(R.id.tv_internet_price_price)
    private val tvInternetPriceInstallationFee by bindView<TextView>(R.id.tv_internet_price_installation_fee_value)
    private val tvInternetPriceDeposit by bindView<TextView>(R.id.tv_internet_price_deposit_value)
    private val ibInternetPriceInquiry by bindView<ImageButton>(R.id.ib_internet_price_inquiry)

    init
    {
        // Only the inquiry button takes clicks here, and a disabled button does not call onClick.
        ibInternetPriceInquiry.setOnClickListener(this)
    }

    private fun disableInquiryButton()
    {
        ibInternetPriceInquiry.isEnabled = false
        // Half opacity shows the disabled state, because an ImageButton does not always look
        // different when disabled.
        ibInternetPriceInquiry.alpha = 0.5F
    }

    private fun enableInquiryButton()
    {
        ibInternetPriceInquiry.isEnabled = true
        ibInternetPriceInquiry.alpha = 1.0F
    }

    override fun onClick(view: View?)
    {
        // The stored button is passed instead of the nullable view parameter, so the listener
        // always gets a non-null view.
        recyclerViewItemClickListener.clickItem(ibInternetPriceInquiry,absoluteAdapterPosition)
    }

    override fun onBindView(data: InternetPriceData)
    {
        // The same placeholder drawable is given for both fallback arguments, so a missing or
        // failed logo shows the same image.
        itemView.context.showImage(ivInternetPriceBrand,data.providerLogo,ContextCompat.getDrawable(itemView.context,R.drawable.ic_internet_logo_placeholder),ContextCompat.getDrawable(itemView.context,R.drawable.ic_internet_logo_placeholder))
        tvInternetPriceName.text = data.providerName
        // The price first gets thousand separators from NumberFormatUtils and is then put into the
        // txt_mmk_only format string.
        tvInternetPricePrice.text = itemView.context.resources.getString(R.string.txt_mmk_only,NumberFormatUtils.addThousandSeparatorForDecimalNumber(data.price))
        tvInternetPriceInstallationFee.text = data.installationFee
        tvInternetPriceDeposit.text = data.deposit
        // A null or empty phoneNumbers list disables the button. Both branches set the state, so a
        // recycled holder never keeps the previous plan's enabled button.
        if(!data.phoneNumbers.isNullOrEmpty())
        {
            enableInquiryButton()
        }
        else
        {
            disableInquiryButton()
        }
    }
}
