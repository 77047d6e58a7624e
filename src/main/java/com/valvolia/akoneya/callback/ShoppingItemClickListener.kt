/*
 * Click callback for shopping feed items, passing the view, its position and the ShoppingFeedData.
 */
package com.valvolia.akoneya.callback

import android.view.View
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData

interface ShoppingItemClickListener {

    fun clickItem(view: View,
                  position : Int, shoppingFeedData: ShoppingFeedData)
}
