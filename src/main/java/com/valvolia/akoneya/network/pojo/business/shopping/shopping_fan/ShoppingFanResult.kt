/*
 * One page of fans: a nullable list and nullable pagination, both null by default.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class ShoppingFanResult(
    val data: ArrayList<ShoppingFan>? = null,
    val pagination: Pagination? = null
)
