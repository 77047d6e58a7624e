/*
 * RecyclerView holder whose subclasses bind one item of type O in onBindView.
 */
package com.valvolia.akoneya.ui.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<O>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun onBindView(data: O)
}
