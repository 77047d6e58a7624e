/*
 * Shows one fixed category entry, its name from a string resource and its image, and reports the
 * entry's categoryType to the listener when the row is tapped. The bound model is kept in a field
 * so the click handler can read the item that was bound last.
 */
package com.valvolia.akoneya.ui.viewholder.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FixCategoryBinderListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.FixedCategoryModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class FixCategoryChildViewHolder(itemView: View, private val fixCategoryBinderListener: FixCategoryBinderListener) : BaseViewHolder<FixedCategoryModel>(itemView),
    View.OnClickListener
{
    private val tvFixCategoryName by bindView<TextView>(R.id.tv_fix_category_name)
    private val ivCategory by bindView<ImageView>(R.id.iv_fix_category_item)
    // Null until the first onBindView. Each bind replaces it, so clicks always refer to the item
    // currently shown.
    private var mData: FixedCategoryModel? = null
    init
    {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View)
    {
        // A click before any bind, or on an item whose categoryType is null, is ignored rather
        // than sent to the listener.
        val data = mData
        if(data != null)
        {
            val categoryType = data.categoryType
            if(categoryType != null)
            {
                fixCategoryBinderListener.clickItem(categoryType)
            }
        }
    }

    override fun onBindView(data: FixedCategoryModel)
    {
        mData = data

        // fixCategoryName is passed to Context.getText, so it must be a valid string resource id
        // and not literal text.
        tvFixCategoryName.text = itemView.context.getText(data.fixCategoryName)
        itemView.context.showImage(ivCategory,data.fixCategoryImage)
    }
}
