/*
 * Wraps a currency rate list that only this class can assign, plus an update time.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

class PrivateBankExchangeRateResult {

    var currencies : ArrayList<PrivateBankExchangeRateData>? = null
    private set

    val lastUpdatedTime : String = ""
}
