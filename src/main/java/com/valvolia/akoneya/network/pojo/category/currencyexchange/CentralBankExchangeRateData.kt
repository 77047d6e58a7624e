/*
 * Describes one currency's central bank rate, with every field declared non-null and no defaults.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

data class CentralBankExchangeRateData(
    val currencyName: String,
    val currencyDescription: String,
    val rate: Double,
    val currencyUnit: String,
    val unitRate: Double
)
