/*
 * Wraps a single review, with its replies, under the review field.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

data class ShoppingReviewResult(
    val review: ShoppingReviewListData? = null
)
