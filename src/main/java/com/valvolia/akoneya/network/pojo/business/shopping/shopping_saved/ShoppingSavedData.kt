/*
 * Models one saved shopping item: product, owning user, prices kept as strings, status, media URL
 * and creation time.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved

import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.UserData

/**
 * Only mediaUrl has no default value, so every caller must supply it.
 */
data class ShoppingSavedData(
    val id: Int = 0,
    val productId: Long = 0,
    var productName: String? = null,
    val user: UserData? = null,
    var originalPrice: String? = null,
    var discountPrice: String? = null,
    val status: String? = null,
    var mediaUrl: String,
    val createdAt: String? = null
)
