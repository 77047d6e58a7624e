/*
 * Binds one ordered aircon service line: the price in MMK, the type, the horse power, the
 * quantity, the service name and an optional remark. The remark uses two views, a ShowMoreTextView
 * limited to three lines and a TextView holding the full text, and
 * ViewUtils.handleShowMoreTextView switches between them. The expanded state is kept in the item's
 * isExpand flag, so it is restored when the row is bound again after scrolling. The click
 * listeners on the two remark views change that flag and switch the views at once.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailOrderItemData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.NumberFormatUtils
import com.valvolia.akoneya.utils.ViewUtils

class AirconDetailOrderListViewHolder(itemView: View,private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<AirconServiceDetailOrderItemData>(itemView), View.OnClickListener {

    /**
     * A tap anywhere on the row passes the row view and its current adapter position to the
     * listener.
     */
    init {
        itemView.setOnClickListener(this)
    }
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v,absoluteAdapterPosition)
    }

    private val tvServicePrice: TextView by bindView(R.id.tv_service_price)
    private val tvAirConType: TextView by bindView(R.id.tv_air_con_type)
    private val tvAirConServiceName: TextView by bindView(R.id.tv_air_con_service_name)
    private val tvHorsePower: TextView by bindView(R.id.tv_horse_power)
    private val tvRemark: ShowMoreTextView by bindView(R.id.tv_remark)
    private val tvRemarkExpand: TextView by bindView(R.id.tv_remark_expand)
    private val tvRemarkTitle: TextView by bindView(R.id.tv_remark_title)
    private val tvQty :TextView by bindView(R.id.tv_qty)


    override fun onBindView(data: AirconServiceDetailOrderItemData) {
        // Only a non-null totalPrice is formatted with formatDecimal into the txt_mmk_only string.
        // When it is null, this step leaves the price view unchanged.
        data.totalPrice?.let {
            tvServicePrice.text = itemView.context.getString(
                R.string.txt_mmk_only,
                NumberFormatUtils.formatDecimal(it.toDouble())
            )
        }
        tvAirConType.text = data.airConType?.name
        tvHorsePower.text = data.airConPower?.name
        tvQty.text = data.quantity.toString()
        // A null or empty service type name is shown as a dash.
        if (data.serviceTypeName.isNullOrEmpty()) {
            tvAirConServiceName.text = "-"

        } else {
            tvAirConServiceName.text = data.serviceTypeName
        }

        // With no note, all three remark views are hidden. With a note, only the title and the
        // short view are made visible here, and tvRemarkExpand's visibility is left to
        // handleShowMoreTextView.
        if (data.note.isNullOrEmpty()) {

            tvRemarkTitle.visibility = View.GONE
            tvRemark.visibility = View.GONE
            tvRemarkExpand.visibility = View.GONE

        } else {
            tvRemarkTitle.visibility = View.VISIBLE
            tvRemark.visibility = View.VISIBLE

            tvRemark.text = data.note
            tvRemarkExpand.text = data.note
            // The collapsed remark shows at most three lines, and the full text stays in
            // tvRemarkExpand.
            tvRemark.setShowingLine(3)
            // The view is chosen from the stored isExpand flag, so a row the user had expanded is
            // shown expanded again after rebinding.
            if (data.isExpand) {
                ViewUtils.handleShowMoreTextView(tvRemark, tvRemarkExpand, View.GONE, 0)

            } else {
                ViewUtils.handleShowMoreTextView(tvRemark, tvRemarkExpand, 0)
            }

        }

        // Both listeners are set again on each bind, so their lambdas capture the current data
        // item. A tap on the short view sets isExpand to true and shows the full text.
        tvRemark.setOnClickListener {
            data.isExpand = true
            ViewUtils.handleShowMoreTextView(tvRemark, tvRemarkExpand, View.GONE, 0)

        }

        // A tap on the full text sets isExpand to false and returns to the three-line view.
        tvRemarkExpand.setOnClickListener {
            data.isExpand = false
            ViewUtils.handleShowMoreTextView(tvRemark, tvRemarkExpand, 0)

        }


    }
}
