/*
 * One fan entry, pairing an id and a user with a mutable follow flag that defaults to false.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan

data class ShoppingFan(
    val id: Long,
    var isFollowByMe: Boolean = false,
    val user: ShoppingUser
)
