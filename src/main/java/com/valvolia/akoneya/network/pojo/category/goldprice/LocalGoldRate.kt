/*
 * Holds one gold rate, with Gson reading the JSON key "name" into goldName.
 */
package com.valvolia.akoneya.network.pojo.category.goldprice

import com.google.gson.annotations.SerializedName

data class LocalGoldRate(
        @SerializedName("name") val goldName: String = "",
        val sellRate: Int? = null,
        val buyRate: Int? = null,
        val currencyUnit: String = "",
)
