/*
 * Displays one lifestyle category tile: a name resolved from a string resource and an image loaded
 * through showImage. Taps on the whole row and on its button both go to this holder's onClick.
 * That method forwards the tapped view and the adapter position to the
 * RecyclerViewItemClickListener, so the listener can tell a row tap from a button tap by the view
 * it receives.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleType
import com.valvolia.akoneya.ui.uicomponents.model.notification.CommonCategoryModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class LifestyleCategoryViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseViewHolder<CommonCategoryModel<LifeStyleType>>(itemView), View.OnClickListener {

    private val tvLifestyleCategoryName: TextView by bindView(R.id.tv_lifestyle_category_name)
    private val ivlifestyleCategoryImage: ImageView by bindView(R.id.iv_lifestyle_category_image)
    private val btnLifestyleCategory: MaterialButton by bindView(R.id.btn_lifestyle_category)

    /**
     * Listeners are attached once, when the holder is created, not on each bind, because the same
     * holder and views are reused for many items.
     */
    init {
        itemView.setOnClickListener(this)
        btnLifestyleCategory.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The position is read when the click happens, so it reflects where the item sits in the
        // adapter at that moment.
        recyclerViewItemClickListener.clickItem(v!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: CommonCategoryModel<LifeStyleType>) {
        // fixCategoryName is a string resource id, and it is resolved here against the item's
        // context.
        tvLifestyleCategoryName.text = itemView.context.getString(data.fixCategoryName)
        // The news placeholder drawable is passed for both of the last two arguments of showImage.
        itemView.context.showImage(
            ivlifestyleCategoryImage,
            data.fixCategoryImage,
            ContextCompat.getDrawable(itemView.context,R.drawable.ic_news_placeholder),
            ContextCompat.getDrawable(itemView.context,R.drawable.ic_news_placeholder)
        )
    }
}
