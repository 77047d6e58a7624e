/*
 * Holds one currency's buy and sell rates, unit rate and denomination range, with every field
 * nullable and defaulted.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

data class PrivateBankExchangeRateData (
    val currencyName : String? = "",
    val currencyDescription : String? = "",
    val buyRate : Double? = 0.0,
    val sellRate : Double? = 0.0,
    val currencyUnit : String? = "",
    val unitRate : Double? = 0.0,
    val denominationFrom : String? = "",
    val denominationTo : String? = ""
)
