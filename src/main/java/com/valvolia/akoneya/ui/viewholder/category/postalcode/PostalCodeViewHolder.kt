/*
 * Binds one postal code row in a list. The township and area fill one formatted string, and the
 * code gets its own text view. The row's look depends on whether its adapter position equals the
 * static selected position kept on PostalCodeListActivity. Taps on the whole row and on the copy
 * icon both go to the same listener with the tapped view and the position, so the listener tells
 * them apart by the view.
 */
package com.valvolia.akoneya.ui.viewholder.category.postalcode

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCode
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalCodeListActivity
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class PostalCodeViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<PostalCode>(itemView), View.OnClickListener {
    private val tvPostalCodeArea by bindView<TextView>(R.id.tv_township_area)
    private val tvPostalCode by bindView<TextView>(R.id.tv_postal_code_no)
    private val clPostalCode by bindView<ConstraintLayout>(R.id.cl_postal_code)

    private val ibCopy by bindView<ImageView>(R.id.ib_copy)

    /**
     * Both views share this handler, so the v passed to onClick is the only thing that separates a
     * row tap from a copy tap.
     */
    init {
        itemView.setOnClickListener(this)
        ibCopy.setOnClickListener(this)
    }

    override fun onBindView(data: PostalCode) {
        tvPostalCodeArea.text =
            itemView.context.getString(R.string.txt_township_area_data, data.township, data.area)
        tvPostalCode.text = data.postalCode.toString()

        // The selected row shows the copy button and a bordered background
        val currentPosition = PostalCodeListActivity.currentPosition
        // Each branch resets what the other branch sets, because a recycled holder keeps the
        // padding, visibility and background of its previous row. For example, with selected
        // position 4, row 4 gets the green border drawable and a visible icon, while row 3 gets
        // the grey_seven color.
        if (currentPosition == null || currentPosition != absoluteAdapterPosition) {
            setBackgroundColor()
            tvPostalCode.setPadding(0, 0, 0, 0)
            ibCopy.visibility = View.INVISIBLE
        } else {
            tvPostalCode.setPadding(0, 0, 16, 0)
            ibCopy.visibility = View.VISIBLE
            if (absoluteAdapterPosition % 2 == 0) {
                clPostalCode.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_rectangle_round_border_green)
            } else {
                clPostalCode.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_rectangle_round_border_grey)
            }
        }
    }

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    private fun setBackgroundColor() {
        if (absoluteAdapterPosition % 2 == 0) {
            clPostalCode.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
        } else {
            clPostalCode.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_grey_seven))
        }
    }

}
