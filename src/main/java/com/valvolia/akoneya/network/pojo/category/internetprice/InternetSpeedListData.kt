package com.valvolia.akoneya.network.pojo.category.internetprice

import com.google.gson.annotations.SerializedName

/**
 * Pairs a speed label with its id, which Gson reads from the JSON key "id".
 */
data class InternetSpeedListData (
    @SerializedName("id") val internetSpeedId: Long = 0,
    val internetSpeed: String = "",
)
