/*
 * One page of feed products: a nullable list and nullable pagination, both null by default.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class ShoppingFeedResult(
    val data: ArrayList<ShoppingFeedData>? = null,
    val pagination: Pagination? = null
)
