/*
 * Binds one business category card in a RecyclerView list: onBindView resolves the model's string
 * and drawable resource IDs and applies them to the card's views, and a tap anywhere on the card
 * goes to the shared click listener along with the item's adapter position.
 */
package com.valvolia.akoneya.ui.viewholder.business

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.BusinessModel
import com.valvolia.akoneya.ui.uiextension.bindView

class BusinessListViewHolder(itemView : View,
                             private val recyclerViewItemClickListener : RecyclerViewItemClickListener)
    : BaseViewHolder<BusinessModel>(itemView), View.OnClickListener {

    private val tvBusinessType : TextView by bindView(R.id.tv_business_type)
    private val tvBusinessDescription : TextView by bindView(R.id.tv_business_description)
    private val ivBusiness : ImageView by bindView(R.id.iv_business)
    private val ivBlurImage : ImageView by bindView(R.id.iv_blur_image)
    private val clBusiness : ConstraintLayout by bindView(R.id.cl_business)

    /**
     * Registering on itemView rather than a child makes the whole card the click target, so the
     * listener receives itemView itself as the clicked view.
     */
    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // absoluteAdapterPosition is read at click time, so it reflects moves since binding; it is
        // RecyclerView.NO_POSITION (-1) while the holder is being removed.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    /**
     * title and description hold string resource IDs, not text, so they are resolved through the
     * item's context; the three image fields are drawable IDs.
     */
    override fun onBindView(data: BusinessModel) {
        tvBusinessType.text = itemView.context.resources.getString(data.title)
        tvBusinessDescription.text = itemView.context.resources.getString(data.description)
        ivBusiness.setImageResource(data.foregroundImage)
        ivBlurImage.setImageResource(data.blurImage)
        clBusiness.setBackgroundResource(data.backgroundImage)
    }
}
