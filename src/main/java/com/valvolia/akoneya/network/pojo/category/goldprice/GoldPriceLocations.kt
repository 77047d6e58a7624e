/*
 * Gold prices by place: the JSON local key gives per-city lists and global gives one global rate.
 */
package com.valvolia.akoneya.network.pojo.category.goldprice

import com.google.gson.annotations.SerializedName

data class GoldPriceLocations(
    @SerializedName("local") val localGoldPrice: ArrayList<LocalGoldList>? = arrayListOf(),
    @SerializedName("global") val globalGoldPrice: GlobalGoldPrice? = null
)
