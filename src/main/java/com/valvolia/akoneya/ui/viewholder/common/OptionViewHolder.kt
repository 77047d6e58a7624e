/*
 * Binds one entry of an option list. The label comes from the string resource id in data.text, and
 * the optional icon resource id in data.image decides whether the icon is shown or the label is
 * centred instead. The type parameter is carried by OptionType but is never read here. Taps on the
 * label report the label view and the adapter position to the listener.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.moveToGravityCenter

class OptionViewHolder<T>(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<OptionType<T>>(itemView),View.OnClickListener {
    private val tvMoreOptions by bindView<TextView>(R.id.tv_more_option)
    private val ivMoreOption by bindView<ImageView>(R.id.iv_more_option)

    init {
        tvMoreOptions.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The label view is always reported, whatever view was passed in.
        recyclerViewItemClickListener.clickItem(tvMoreOptions,absoluteAdapterPosition)
    }

    override fun onBindView(data: OptionType<T>) {
        tvMoreOptions.text = itemView.context.resources.getString(data.text)
        // For example, with image set the icon becomes visible with that resource. With image null
        // the icon is hidden and moveToGravityCenter is applied to the label.
        if(data.image != null) {
            ivMoreOption.visibility = View.VISIBLE
            ivMoreOption.setImageResource(data.image!!)
        }else{
            ivMoreOption.visibility = View.GONE
            tvMoreOptions.moveToGravityCenter(tvMoreOptions)
        }
    }
}
