/*
 * Holds one product entry in a shopping feed. Most fields are nullable and default to null,
 * productId defaults to 0, and each instance starts with its own empty mediaList. The var fields,
 * such as isSaved, reviewCount and isExpand, can be changed after construction.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed

import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

data class ShoppingFeedData(
    val productId:Long = 0,
    var productName: String? = null,
    var productDetails: String? = null,
    val user: UserData? = null,
    var originalPrice: String? = null,
    var discountPrice: String? = null,
    val address: String? = null,
    val note: String? = null,
    var status: String? = null,
    var isSaved: Boolean? = null,
    var reviewCount : Int = 0,
    var mediaList: ArrayList<SocialMediaData> = ArrayList(),
    val createdAt: String? = null,
    var isExpand :Boolean = false
)
