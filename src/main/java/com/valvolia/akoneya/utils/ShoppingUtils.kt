/*
 * Binds a shopping item's name, price and availability into TextViews, and sets the enabled or
 * disabled look of the comment send button. Price binding shows either a struck-through regular
 * price or a plain price label, depending on whether a discount is given.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.uiextension.disableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor

object ShoppingUtils {
    /**
     * Null or empty names hide the view; the other branch only sets text and leaves visibility as
     * it is.
     */
    fun bindShoppingItemData(name: String?, view: TextView) {
        if (name.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.text = name
        }
    }

    fun bindShoppingItemPrice(context: Context,
        tvShoppingPriceTitle: TextView,
        tvShoppingPrice: TextView,
        discountPrice: String?,
        regularPrice: String?) {
        // With a discount, the title line shows the regular price struck through and the main line
        // shows the discount price.
        if (MessageUtils.isNotEmpty(discountPrice)) {
            tvShoppingPriceTitle.text= context.getString(R.string.txt_price_value, regularPrice)
            tvShoppingPriceTitle.paintFlags = tvShoppingPriceTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvShoppingPrice.text = context.getString(R.string.txt_price_value, discountPrice)
        } else {
            tvShoppingPriceTitle.text = context.getString(R.string.txt_price)
            // Clearing the flag with and-inv stops a view that showed a discount earlier from
            // staying struck through.
            tvShoppingPriceTitle.paintFlags = tvShoppingPriceTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            tvShoppingPrice.text = context.getString(R.string.txt_price_value, regularPrice)
        }
    }

    fun bindShoppingItemStatus(context: Context, status: String?, view: TextView) {
        view.text = status
        // The status is compared with the localized available text, so any other value, including
        // null, gets the red dot as the start drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(
            if (status == context.getString(R.string.txt_available)) ContextCompat.getDrawable(
                context,
                R.drawable.ic_green_dot
            ) else ContextCompat.getDrawable(
                context,
                R.drawable.ic_red_dot
            ), null, null, null
        )
    }

    fun isSendButtonEnable(btnSendComment: MaterialButton, isEnable: Boolean) {
        if (isEnable) {
            btnSendComment.enableButtonWithTintColor(R.color.color_orange_five)
        } else {
            btnSendComment.disableButtonWithTintColor(R.color.color_orange_seven)
        }
    }
}
