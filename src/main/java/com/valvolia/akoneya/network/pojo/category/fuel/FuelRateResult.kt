/*
 * Fuel rate response holding currency, update time text and an optional station list.
 */
package com.valvolia.akoneya.network.pojo.category.fuel

data class FuelRateResult(
    val currencyUnit: String = "",
    val lastUpdate: String = "",
    val stations: ArrayList<FuelStationResult>? = null
)
