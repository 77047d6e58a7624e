/*
 * Binds the empty-state row and places its ll_no_data layout according to the shared
 * HomeFragment.currentPosition, which is read at bind time.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.fragment.home.HomeFragment
import com.valvolia.akoneya.ui.uicomponents.model.NoDataModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView

class NoDataViewHolder(itemView: View) : BaseViewHolder<NoDataModel>(itemView) {
    private val noDataLayout by bindView<LinearLayout>(R.id.ll_no_data)
    private var mData:NoDataModel? = null

    override fun onBindView(data: NoDataModel) {
        mData = data
        // On the first home tab the placeholder sits at the top, elsewhere it is centered
        if(HomeFragment.currentPosition == null || HomeFragment.currentPosition != 0){
            noDataLayout.changeLinearLayoutView(noDataLayout,0,Gravity.CENTER)
        }else{
            noDataLayout.changeLinearLayoutView(noDataLayout,0,Gravity.TOP)
        }
    }
}
