/*
 * Describes one bank, with Gson filling bankId from the JSON key "id".
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

import com.google.gson.annotations.SerializedName

data class PrivateBankData(
    @SerializedName("id")
    val bankId: Long,

    val bankName: String,
    val bankLogo: String
)
