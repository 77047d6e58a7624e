/*
 * Named entry with an image string and a mutable ArrayList of LocalGoldRate.
 */
package com.valvolia.akoneya.ui.uicomponents.model

import com.valvolia.akoneya.network.pojo.category.goldprice.LocalGoldRate

data class LocalGoldPriceData(
    val name : String,
    val image : String,
    val priceList : ArrayList<LocalGoldRate>,
)
