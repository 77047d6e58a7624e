/*
 * Shows a list of comment options in a frameless bottom sheet. The caller supplies a click
 * listener and the option list through the constructor. initData builds a vertical RecyclerView
 * with dividers and an OptionListAdapter, then hands it that list.
 */
package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.common.OptionListAdapter
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.CommentOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView

import java.util.ArrayList

class SocialCommentOptionBottomSheetFragment(private val recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
                                    private val optionsList: ArrayList<OptionType<CommentOptions>> = ArrayList()) : BaseBottomSheetFragment() {

    private val rvMoreOptions by bindView<RecyclerView>(R.id.rv_more_options)

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A listener must be passed to the constructor: its default is null, and the non-null
        // assertion here has no fallback.
        val adapter = OptionListAdapter<CommentOptions>(recyclerViewItemClickListener!!)
        rvMoreOptions.adapter = adapter
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        rvMoreOptions.addItemDecoration(itemDecoration)
        rvMoreOptions.layoutManager = linearLayoutManager
        // The data is given only after the adapter, divider and layout manager are attached, so
        // the list is filled in one step.
        adapter.setNewData(optionsList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment reads the style when it builds its dialog, so setStyle is placed in
        // onCreate, which comes before that point.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_social_more_option
    }

    override fun isShowBlank(): Boolean {
        return false
    }
}
