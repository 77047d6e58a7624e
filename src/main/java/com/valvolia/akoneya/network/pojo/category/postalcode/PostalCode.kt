/*
 * One postal code record; township, area and the numeric code may each be null.
 */
package com.valvolia.akoneya.network.pojo.category.postalcode

data class PostalCode(
    val township: String?,
    val area: String?,
    val postalCode: Int?
)
