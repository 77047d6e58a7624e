/*
 * Wraps a single reply under the review field.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

data class ShoppingReviewReplyResult(
    val review: ShoppingReviewReplyData? = null
)
