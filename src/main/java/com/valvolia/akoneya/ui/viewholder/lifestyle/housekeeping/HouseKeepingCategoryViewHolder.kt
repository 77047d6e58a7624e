/*
 * Shows one housekeeping company category as a list row, with its name and its image, and falls
 * back to a placeholder drawable when the category has no image. Data arrives through onBindView.
 * A tap anywhere on the row goes to the shared click listener with the holder's adapter position,
 * so the receiver finds the category itself.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class HouseKeepingCategoryViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<HouseKeepingCompanyCategory>(itemView), View.OnClickListener {

    private val tvCompanyCategoryName by bindView<TextView>(R.id.tv_company_category_name)
    private val ivHouseKeepingCategory by bindView<ImageView>(R.id.iv_house_keeping_category)

    override fun onBindView(data: HouseKeepingCompanyCategory) {
        //Here, the data is bound with the layout widgets.
        tvCompanyCategoryName.text = data.name
        // A null image skips loading and shows the placeholder.
        if (data.image == null) {
            // Setting the placeholder here is needed because a reused holder would otherwise keep
            // the image of the row it showed before.
            ivHouseKeepingCategory.setImageResource(R.drawable.ic_social_post_placeholder)
        }
        data.image?.let {
            // The same placeholder is passed both as a resource id and as a drawable, so it is
            // used for both of the fallback cases showImage takes.
            itemView.context.showImage(
                ivHouseKeepingCategory,
                it,
                R.drawable.ic_social_post_placeholder,
                AppCompatResources.getDrawable(itemView.context,
                    R.drawable.ic_social_post_placeholder)
            )
        }
    }

    init {
        // This is registered once per holder rather than on every bind, because onClick reads the
        // position at click time.
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // The position is read when the tap happens, so it follows later moves. It can be
        // RecyclerView.NO_POSITION (-1) while the item is being removed.
        recyclerViewItemClickListener.clickItem(view, absoluteAdapterPosition)
    }

}
