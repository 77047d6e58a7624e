/*
 * Pairs one page of review list items with its pagination info.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class ShoppingReviewListResult(
    val data: ArrayList<ShoppingReviewListData>? = null,
    val pagination: Pagination? = null
)
