/*
 * Shows one category name inside a card and highlights the card when its categoryId equals the
 * shared HomeFragment.currentPosition value. The highlight is worked out only at bind time from
 * that companion value, so the adapter must rebind rows after the value changes. A click anywhere
 * on the row sends the view and its adapter position to the listener.
 */
package com.valvolia.akoneya.ui.viewholder.category

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.fragment.home.HomeFragment
import com.valvolia.akoneya.ui.uiextension.bindView

class CategoryTitleViewHolder(itemView: View,private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<CategoryListResultData>(itemView),
    View.OnClickListener
{
    private val tvCategoryName by bindView<TextView>(R.id.tv_category_name)
    private val cvCategoryTitle by bindView<CardView>(R.id.cv_category_title)
    init
    {
        // The whole row is the click target, not just the text or the card.
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View)
    {
        // absoluteAdapterPosition can be RecyclerView.NO_POSITION (-1) if the holder is no longer
        // bound, so the listener receives that value as it is.
        recyclerViewItemClickListener.clickItem(v,absoluteAdapterPosition)
    }

    override fun onBindView(data: CategoryListResultData)
    {
        tvCategoryName.text = data.categoryName

        val categoryId = data.categoryId
        // This is compared directly with categoryId, so it holds an id, not a list index.
        val currentPosition = HomeFragment.currentPosition
        // For example, currentPosition 5 and categoryId 5 give an orange card with white text,
        // while null or any other id gives a white card with black text. Both branches set both
        // colours, so a recycled holder never keeps the previous row's highlight.
        if(currentPosition == null || categoryId != currentPosition)
        {
            cvCategoryTitle.setCardBackgroundColor(ContextCompat.getColor(itemView.context,android.R.color.white))
            tvCategoryName.setTextColor(ContextCompat.getColor(itemView.context,android.R.color.black))
        }
        else
        {
            cvCategoryTitle.setCardBackgroundColor(ContextCompat.getColor(itemView.context,R.color.color_orange_six))
            tvCategoryName.setTextColor(ContextCompat.getColor(itemView.context,R.color.color_white))
        }
    }
}
