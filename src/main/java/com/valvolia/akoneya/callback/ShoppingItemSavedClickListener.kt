/*
 * Click callback for saved shopping items, passing the view and its position; the parameter named
 * shoppingFeedData is typed ShoppingSavedData.
 */
package com.valvolia.akoneya.callback

import android.view.View
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedData

interface ShoppingItemSavedClickListener {

    fun clickItem(view: View,
                  position : Int, shoppingFeedData: ShoppingSavedData)
}
