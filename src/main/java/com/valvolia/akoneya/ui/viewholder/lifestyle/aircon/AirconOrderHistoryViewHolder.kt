/*
 * Binds one aircon service order history entry to a list row and passes taps to a shared listener.
 * The constructor wires both the whole row and the view-detail text to onClick, which reports the
 * tapped view and the holder's absolute adapter position, so the listener can tell the two targets
 * apart. onBindView fills in the order code, vendor, requested date, status text and colour, and
 * price. Missing values get empty or dash text.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LifeStyleUtils
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.ViewUtils

class AirconOrderHistoryViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<AirconServiceOrderHistoryListData>(itemView), View.OnClickListener {
    private val tvAirconOrderNumber: TextView by bindView(R.id.tv_aircon_order_number)
    private val tvVendorName: TextView by bindView(R.id.tv_vendor_name)
    private val tvRequestDate: TextView by bindView(R.id.tv_request_date)
    private val tvServicePrice: TextView by bindView(R.id.tv_service_price)
    private val tvAirconOrderStatus: TextView by bindView(R.id.tv_aircon_order_status)
    private val tvAirconOrderViewDetail: TextView by bindView(R.id.tv_aircon_order_view_detail)

    init {
        itemView.setOnClickListener(this)
        tvAirconOrderViewDetail.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The position is read when the tap happens, so it reflects where the row sits in the
        // adapter at that moment.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: AirconServiceOrderHistoryListData) {
        // Each field here is set from its value when non-null; otherwise the view is reset so it
        // does not keep the text it already had.
        data.orderCode?.let {
            // The code is shown after a " : " separator, so the code A12 becomes " : A12".
            tvAirconOrderNumber.text = " : ".plus(data.orderCode)
        } ?: run { tvAirconOrderNumber.text = "" }

        // A blank vendor name falls back to the dash placeholder, just as a null one does.
        if (!data.vendorName.isNullOrBlank()) {
            tvVendorName.text = data.vendorName
        } else {
            tvVendorName.text = "   -   "
        }

        data.desireDate?.let {
            // desireDate is treated as a timestamp and formatted by DateUtils as day, month and
            // year.
            tvRequestDate.text = DateUtils.convertTimestampToDayMonthYearFormat(it)
        } ?: run { tvRequestDate.text = "" }

        data.orderStatus?.let {
            // orderStatus must be a valid index into LifeStyleUtils.statusList. The element at
            // that index is converted to Int and used as a string resource id.
            val idx = it.toInt()
            tvAirconOrderStatus.text =
                itemView.context.getString(LifeStyleUtils.statusList[idx].toInt())
        } ?: run { tvAirconOrderStatus.text = "" }

        data.totalPrice?.let {
            // A zero or negative price shows the same dash placeholder as a missing one, so "0"
            // becomes 0.0 and no zero amount is displayed.
            if



                    (it.toDouble() > 0) {
                tvServicePrice.text = itemView.context.getString(
                    R.string.txt_mmk_only,
                    NumberFormatUtils.formatDecimal(it.toDouble())
                )
            } else {
                tvServicePrice.text = "   -   "
            }
        } ?: run { tvServicePrice.text = "   -   " }

        // The colour is applied with the same index as the status text. When orderStatus is null,
        // the colour is not reset, even though the text is cleared.
        data.orderStatus?.let {
            val idx = it.toInt()
            ViewUtils.lifeStyleChangeStatusColor(itemView.context, idx, tvAirconOrderStatus)
        }
    }
}
