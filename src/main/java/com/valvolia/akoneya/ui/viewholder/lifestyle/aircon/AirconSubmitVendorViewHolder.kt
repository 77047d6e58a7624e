/*
 * Shows a selected vendor's name in a row whose delete button reports taps to the shared listener,
 * along with the adapter position. Only the delete button gets a click listener, so tapping
 * elsewhere on the row does nothing.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.aircon

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class AirconSubmitVendorViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<BaseVendor>(itemView), View.OnClickListener {
    private val tvVendorName: TextView by bindView(R.id.tv_vendor_name)
    private val ivVendorDelete: ImageButton by bindView(R.id.ib_vendor_delete)

    init {
        ivVendorDelete.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // absoluteAdapterPosition is read at tap time, so it stays correct after earlier rows have
        // been removed.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: BaseVendor) {
        tvVendorName.text = data.name
    }
}
