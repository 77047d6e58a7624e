/*
 * One public holiday, with its date kept as a string and a description, neither nullable.
 */
package com.valvolia.akoneya.network.pojo.category.publicholiday

data class PublicHoliday(
    val date: String,
    val description: String
)
