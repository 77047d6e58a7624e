/*
 * Top-level gold price response; locations defaults to an empty GoldPriceLocations when absent.
 */
package com.valvolia.akoneya.network.pojo.category.goldprice

data class GoldPriceResult(
    val locations: GoldPriceLocations = GoldPriceLocations(),
    val updateTime: String = "",
    val reference: String = ""
)
