/*
 * A plain user record where id, name and profile must all be non-null.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan

data class ShoppingUser(
    val id: Long,
    val name: String,
    val profile: String
)
