package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.common.OptionListAdapter
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import java.util.ArrayList

/**
 * Lists options of any kind vertically, in the order given. A tap reaches the listener with the
 * row position, which the caller maps back to its own optionsList.
 */
class CommonButtonSheet<T>(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
    private val optionsList: ArrayList<OptionType<T>> = ArrayList()
) : BaseBottomSheetFragment() {

    private val rvMoreOptions: RecyclerView by bindView(R.id.rv_more_options)

    override fun isShowBlank(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_social_more_option

    override fun initData() {
        val optionListAdapter = OptionListAdapter<T>(recyclerViewItemClickListener!!)
        rvMoreOptions.adapter = optionListAdapter
        rvMoreOptions.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvMoreOptions.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        optionListAdapter.setNewData(optionsList)
    }
}
