/*
 * Holds one currency's buy and sell rates from a money changer, tied to a Bank.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

data class MoneyChangerCurrencyData(
    val bank: Bank? = null,

    val currencyName: String? = null,
    val currencyDescription: String? = null,
    val buyRate: Double? = 0.0,
    val sellRate: Double? = 0.0,

    val currencyUnit: String = "",
    val unitRate: Int? = 0
)
