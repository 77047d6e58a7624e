/*
 * Shows a server error row with a try-again button whose taps go to a multi-item listener along
 * with the bound error model and the adapter position. Each bind stores the model and aligns the
 * error layout using a static position read from the home fragment.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.fragment.home.HomeFragment
import com.valvolia.akoneya.ui.uicomponents.model.ServerErrorModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView

class ServerErrorViewHolder(itemView: View, private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener) : BaseViewHolder<ServerErrorModel>(itemView), View.OnClickListener {

    private val btnTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val errorLayout: LinearLayout by bindView(R.id.ll_server_error)
    private var mData: ServerErrorModel? = null

    override fun onClick(v: View) {
        // mData is null until the first bind, so a tap before then is dropped and not reported.
        mData?.let {
            recyclerViewMultiItemClickListener.clickItem(v, it, absoluteAdapterPosition)
        }
    }

    override fun onBindView(data: ServerErrorModel) {
        mData = data
        val currentPosition = HomeFragment.currentPosition
        // Only a current position of exactly 0 aligns the layout to the top; null or any other
        // value centres it.
        if (currentPosition == null || currentPosition != 0) {
            errorLayout.changeLinearLayoutView(errorLayout, 0, Gravity.CENTER)
        } else {
            errorLayout.changeLinearLayoutView(errorLayout, 0, Gravity.TOP)
        }
    }

    init {
        btnTryAgain.setOnClickListener(this)
    }
}
