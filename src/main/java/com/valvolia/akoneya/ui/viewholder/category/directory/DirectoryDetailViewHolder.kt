/*
 * Shows a directory entry's name, address and phone numbers, and reports taps on the row or the
 * call button to a listener. onBindView keeps the item so that onClick can read it later. A tap is
 * ignored when no item has been bound or when phone is null. Otherwise the listener receives the
 * tapped view, the adapter position and the whole phone collection, not the comma-joined text.
 */
package com.valvolia.akoneya.ui.viewholder.category.directory

import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectoryDetailItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class DirectoryDetailViewHolder(
    itemView: View,
    private val directoryDetailItemClickListener: DirectoryDetailItemClickListener
) : BaseViewHolder<DirectoryDetailData>(itemView), View.OnClickListener {
    private var directoryData: DirectoryDetailData? = null
    private val tvDirectoryName: TextView by bindView(R.id.tv_directory_name)
    private val tvDirectoryAddress: TextView by bindView(R.id.tv_directory_address)
    private val tvDirectoryPhone: TextView by bindView(R.id.tv_directory_phone)
    private val btnCallPhone: MaterialButton by bindView(R.id.btn_call_phone)

    init {
        itemView.setOnClickListener(this)
        btnCallPhone.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        directoryData?.let { data ->
            data.phone?.let {
                // absoluteAdapterPosition is read at tap time, so it reflects the adapter's
                // current position for this holder.
                directoryDetailItemClickListener.clickItem(
                    view!!,
                    absoluteAdapterPosition,
                    it
                )
            }
        }
    }

    override fun onBindView(data: DirectoryDetailData) {
        directoryData = data
        tvDirectoryName.text = data.name
        tvDirectoryAddress.text = data.address
        // Phones ["123", "456"] display as "123,456"; a null phone sets null text, which TextView
        // shows as empty.
        tvDirectoryPhone.text = data.phone?.joinToString (",")

    }

}
