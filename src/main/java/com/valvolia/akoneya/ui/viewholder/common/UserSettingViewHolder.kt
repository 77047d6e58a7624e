/*
 * Binds one user settings row by setting the label text and the icon from the model's drawable
 * resource id. Taps anywhere on the row go to the click listener with only the view and the
 * adapter position, so the listener must map the position back to its own list of settings.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.UserSettingModel
import com.valvolia.akoneya.ui.uiextension.bindView

class UserSettingViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<UserSettingModel>(itemView), View.OnClickListener {

    private val tvUserSettingLabel: TextView by bindView(R.id.tv_user_setting_label)
    private val ivUserSetting: ImageView by bindView(R.id.iv_user_setting)

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: UserSettingModel) {
        tvUserSettingLabel.text = data.settingTitle
        ivUserSetting.setImageResource(data.settingImage)
    }

    init {
        // The listener is attached once when the holder is created, so recycled holders keep it
        // across binds.
        itemView.setOnClickListener(this)
    }
}
