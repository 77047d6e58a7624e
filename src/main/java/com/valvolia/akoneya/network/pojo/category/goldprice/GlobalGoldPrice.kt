/*
 * Global gold sell rate with weight and currency units; the JSON key name fills goldName.
 */
package com.valvolia.akoneya.network.pojo.category.goldprice

import com.google.gson.annotations.SerializedName

data class GlobalGoldPrice(
    @SerializedName("name") val goldName: String = "",
    val weightUnit: String = "",
    val sellRate: Double = 0.0,
    val currencyUnit: String = ""
)
