/*
 * Holds a bank's id, name and logo, each nullable with a default.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

data class Bank (
    val id: Long? = 0,

    val bankName: String? = "",
    val bankLogo: String? = ""
)
