/*
 * Wraps a page of saved shopping items with its pagination; either part may be null.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved

import com.valvolia.akoneya.network.pojo.pagination.Pagination
import java.util.ArrayList

data class ShoppingSavedResult(
    val data: ArrayList<ShoppingSavedData>? = null,
    val pagination: Pagination? = null
)
