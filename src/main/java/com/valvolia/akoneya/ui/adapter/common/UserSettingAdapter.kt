/*
 * Lists UserSettingModel entries as UserSettingViewHolder rows built from list_item_user_setting.
 * BaseRecyclerAdapter keeps and binds the items.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.UserSettingModel
import com.valvolia.akoneya.ui.viewholder.common.UserSettingViewHolder
import com.valvolia.akoneya.utils.inflate

/**
 * The constructor's listener is given to every holder, so one receiver handles taps on all setting
 * rows. viewType is not read when the rows are built.
 */
class UserSettingAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener)
    : BaseRecyclerAdapter<BaseViewHolder<UserSettingModel>, UserSettingModel>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<UserSettingModel> {
        return UserSettingViewHolder(parent.inflate(R.layout.list_item_user_setting), recyclerViewItemClickListener)
    }

}
