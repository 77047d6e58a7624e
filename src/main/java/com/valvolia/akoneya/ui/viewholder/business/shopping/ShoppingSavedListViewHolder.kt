/*
 * Shows one saved shopping item as a card and reports taps to a ShoppingItemSavedClickListener.
 * Clicks are wired once in init. onBindView stores each item in shoppingSavedData, which onClick
 * forwards together with the tapped view, so the listener can tell the image, delete button and
 * card apart. The price line comes from a string resource rendered as HTML.
 */
package com.valvolia.akoneya.ui.viewholder.business.shopping

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ShoppingItemSavedClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class ShoppingSavedListViewHolder(
    itemView: View,
    private val shoppingItemSavedClickListener: ShoppingItemSavedClickListener,
    private val isDeleteEnabled: Boolean,
) : BaseViewHolder<ShoppingSavedData>(itemView), View.OnClickListener {

    private val ivSavedItemImage: ImageView by bindView(R.id.iv_saved_item_image)
    private val ivProfilePicture: ImageView by bindView(R.id.iv_profile_picture)
    private val tvItemName: TextView by bindView(R.id.tv_item_name)
    private val tvUploadedUserName: TextView by bindView(R.id.tv_uploaded_user_name)
    private val tvItemPrice: TextView by bindView(R.id.tv_item_price)
    private val clSavedItem: ConstraintLayout by bindView(R.id.cl_saved_item)
    private val ivSaveItemDelete: ImageButton by bindView(R.id.iv_save_item_delete)
    private val ibShoppingItemStatus: ImageButton by bindView(R.id.ib_shopping_item_status)

    /**
     * Item from the most recent bind; while it is null, before the first bind, clicks are ignored.
     */
    private var shoppingSavedData: ShoppingSavedData? = null

    init {
        ivSavedItemImage.clipToOutline = true
        ivSavedItemImage.setOnClickListener(this)
        ivSaveItemDelete.setOnClickListener(this)
        clSavedItem.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        shoppingSavedData?.let { shoppingSavedData ->
            shoppingItemSavedClickListener.clickItem(
                v!!,
                position = absoluteAdapterPosition,
                shoppingFeedData = shoppingSavedData
            )
        }

    }


    /**
     * Html.fromHtml with a flags argument and FROM_HTML_MODE_LEGACY exist only from API 24, hence
     * the N requirement.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onBindView(data: ShoppingSavedData) {

        shoppingSavedData = data

        // Normalises a null discount to an empty string on the bound object itself rather than on
        // a copy.
        if (shoppingSavedData!!.discountPrice.isNullOrEmpty()) {
            shoppingSavedData!!.discountPrice = ""
        }

        itemView.context.showImage(ivSavedItemImage, url = data.mediaUrl,
            placeHolder = itemView.context.getDrawable(R.drawable.ic_social_post_placeholder))

        // The generic account icon is set first so a recycled card does not keep the previous
        // user's picture when this item has no user or profile.
        ivProfilePicture.setImageResource(R.drawable.ic_account)
        data.user?.profile?.let {
            itemView.context.showImage(ivProfilePicture, url = it,
                placeHolder = itemView.context.getDrawable(R.drawable.ic_social_post_placeholder))
        }

        tvItemName.text = data.productName

        tvUploadedUserName.text = data.user?.name

        // Both branches fill the same two-slot format. With originalPrice "100" and no discount
        // the arguments are ("", "100"); with discount "80" they are ("100", "80").
        val priceText = if (data.discountPrice.isNullOrEmpty()) {
            itemView.context.getString(R.string.txt_saved_product_price,
                "",
                data.originalPrice!!
            )
        } else {
            itemView.context.getString(R.string.txt_saved_product_price,
                data.originalPrice,
                data.discountPrice
            )
        }
        val spannedStringPrice: Spanned? =
            Html.fromHtml(priceText, Html.FROM_HTML_MODE_LEGACY)
        tvItemPrice.text = spannedStringPrice

        // The button is only ever hidden here. isDeleteEnabled is fixed per holder, so every bind
        // of this holder agrees.
        if (!isDeleteEnabled) {
            ivSaveItemDelete.visibility = View.GONE
        }

        // Status is compared with the localized txt_available text; any other value, including
        // null, shows the red dot.
        if(data.status == itemView.context.getString(R.string.txt_available)) {
            ibShoppingItemStatus.setImageResource(R.drawable.ic_green_dot)
        } else {
            ibShoppingItemStatus.setImageResource(R.drawable.ic_red_dot)
        }
    }

}
