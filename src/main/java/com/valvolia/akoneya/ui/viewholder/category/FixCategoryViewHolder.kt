/*
 * Holds a nested RecyclerView for the list of fixed categories. One FixCategoryAdapter is built
 * per holder in init and shares the outer listener. Each bind passes the whole list to that
 * adapter.
 */
package com.valvolia.akoneya.ui.viewholder.category

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FixCategoryBinderListener
import com.valvolia.akoneya.ui.adapter.common.FixCategoryAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.FixedCategoryModel
import com.valvolia.akoneya.ui.uiextension.bindView

import java.util.ArrayList

class FixCategoryViewHolder(itemView: View, fixCategoryBinderListener: FixCategoryBinderListener) : BaseViewHolder<ArrayList<FixedCategoryModel>>(itemView)
{
    private val rvTodayPopular by bindView<RecyclerView>(R.id.rv_category)
    private var fixCategoryAdapter: FixCategoryAdapter? = null
    init
    {
        // The adapter is made once, so rebinding a recycled holder only swaps the adapter's data
        // and does not build a new adapter.
        fixCategoryAdapter = FixCategoryAdapter(fixCategoryBinderListener)
        rvTodayPopular.adapter = fixCategoryAdapter
    }

    override fun onBindView(data: ArrayList<FixedCategoryModel>)
    {
        // The field is set only in init, so this block runs on every bind.
        fixCategoryAdapter?.let{
            it.setNewData(data)
        }
    }
}
