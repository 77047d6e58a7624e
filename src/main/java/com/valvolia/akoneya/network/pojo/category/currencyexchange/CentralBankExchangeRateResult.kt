/*
 * Wraps a nullable list of central bank rates together with a last-updated time string.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

import java.util.ArrayList

data class CentralBankExchangeRateResult(
    val currencies: ArrayList<CentralBankExchangeRateData>? = null,
    val lastUpdatedTime: String? = ""
)
