/*
 * Pairs a product id with the integer status it changes to.
 */
package com.valvolia.akoneya.network.requestobjects.shopping

data class ShoppingStatus(
	val productId: Long,
	val changedStatus: Int
)
