/*
 * One fuel station and its rates; Gson maps the JSON keys id and name onto fuelStationId and
 * fuelStationName.
 */
package com.valvolia.akoneya.network.pojo.category.fuel

import com.google.gson.annotations.SerializedName

data class FuelStationResult(
    @SerializedName("id") val fuelStationId: Long = 0,
    @SerializedName("name") val fuelStationName: String = "",
    val rates: ArrayList<FuelRate>? = null
)
