/*
 * Shows one postal state row by putting the name from a SetUpDataModel into a single text view. A
 * tap anywhere on the row reports the tapped view and the holder's current adapter position to the
 * listener passed in.
 */
package com.valvolia.akoneya.ui.viewholder.category.postalcode

import android.view.View
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class PostalStateViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<SetUpDataModel>(itemView), View.OnClickListener {
    private val tvPostalStateName by bindView<TextView>(R.id.tv_postal_state)

    init {
        itemView.setOnClickListener(this)
    }

    override fun onBindView(data: SetUpDataModel) {
        tvPostalStateName.text = data.name
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }
}
