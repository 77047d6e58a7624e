/*
 * Request body that pairs a review id with its new message.
 */
package com.valvolia.akoneya.network.requestobjects.shopping

data class ShoppingReviewUpdateRequest(
	val reviewId: Long,
	val message: String
)
