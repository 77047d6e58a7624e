/*
 * One city's gold prices: the JSON keys name and prices fill cityName and localGoldPriceList.
 */
package com.valvolia.akoneya.network.pojo.category.goldprice

import com.google.gson.annotations.SerializedName

data class LocalGoldList(
    @SerializedName("name") val cityName: String = "",
    val image: String = "",
    @SerializedName("prices") val localGoldPriceList: ArrayList<LocalGoldRate>? = null
)
