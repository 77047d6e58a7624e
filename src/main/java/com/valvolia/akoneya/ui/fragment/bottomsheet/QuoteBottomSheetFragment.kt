/*
 * Lists quote actions in a bottom sheet, with the same layout and adapter setup as the photo
 * options sheet but typed with QuoteOptions. onCreate applies a frameless style with the app's
 * bottom sheet theme before the dialog is built. initData then attaches a vertical
 * LinearLayoutManager, a divider decoration and an OptionListAdapter that sends item clicks to the
 * caller's listener.
 */
package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.common.OptionListAdapter
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import java.util.ArrayList

class QuoteBottomSheetFragment(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
    private val optionsList: ArrayList<OptionType<QuoteOptions>> = ArrayList()
) : BaseBottomSheetFragment() {

    private val rvMoreOptions: RecyclerView by bindView(R.id.rv_more_options)

    override fun isShowBlank(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_social_more_option

    override fun initData() {
        val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The non-null assertion makes a listener mandatory: a sheet built with the default null
        // throws here.
        val optionListAdapter = OptionListAdapter<QuoteOptions>(recyclerViewItemClickListener!!)
        rvMoreOptions.adapter = optionListAdapter
        rvMoreOptions.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        rvMoreOptions.layoutManager = mLayoutManager
        // The options are handed to the adapter only after the adapter, the decoration and the
        // layout manager are attached.
        optionListAdapter.setNewData(optionsList)
    }

}
