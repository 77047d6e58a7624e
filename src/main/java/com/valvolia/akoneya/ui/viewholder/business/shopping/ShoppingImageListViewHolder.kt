package com.valvolia.akoneya.ui.viewholder.business.shopping

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.ImageUtils

/**
 * It is a custom view holder for the shopping image list.
 * This holder class binds and maintains the views for the shopping image item layout.
 */
class ShoppingImageListViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener)
    : BaseViewHolder<SocialMediaData>(itemView), View.OnClickListener {

    private val ivShoppingItem: ImageView by bindView(R.id.iv_shopping_item)

    /**
     * size the image and initialize the click event for different views.
     */
    init {
        // Runs once per holder, not on every bind, so the size never depends on the bound item.
        ImageUtils.shoppingImageDimension(itemView.context, ivShoppingItem)
        // Makes the image draw only inside the view's outline, such as a rounded background shape.
        ivShoppingItem.clipToOutline = true
        ivShoppingItem.setOnClickListener(this)
    }

    /**
     * implement onclick of view.
     */
    override fun onClick(v: View) {
        // The position is read at click time so it reflects inserts or removals made after
        // binding.
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    /**
     * initialize data
     */
    override fun onBindView(data: SocialMediaData) {
        itemView.context.showImage(ivShoppingItem, data.url, placeHolder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
    }
}
