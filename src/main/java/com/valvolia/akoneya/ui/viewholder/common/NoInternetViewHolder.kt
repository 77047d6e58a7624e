/*
 * Shows the no-connection row. Taps on its try-again button are forwarded to the multi-item click
 * listener together with the bound NoInternetModel and the current adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.NoInternetModel
import com.valvolia.akoneya.ui.uiextension.bindView

class NoInternetViewHolder(itemView: View,private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener) : BaseViewHolder<NoInternetModel>(itemView),View.OnClickListener {
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private var mData: NoInternetModel? = null

    init {
        // Only the button has a click listener, so taps elsewhere on the row do nothing.
        btnTryAgain.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // mData is null until the first bind, so an early tap sends nothing.
        mData?.apply {
            recyclerViewMultiItemClickListener.clickItem(v,this,absoluteAdapterPosition)
        }
    }


    override fun onBindView(data: NoInternetModel) {
        mData = data
    }
}
