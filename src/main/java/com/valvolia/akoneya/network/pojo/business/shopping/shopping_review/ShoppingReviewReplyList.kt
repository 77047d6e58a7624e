/*
 * Pairs one page of replies with its pagination info.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class ShoppingReviewReplyList(
    val data: ArrayList<ShoppingReviewReplyData>? = null,
    val pagination: Pagination? = null
)
