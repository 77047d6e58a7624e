/*
 * Wraps the list of price offers; prices defaults to null when none is given.
 */
package com.valvolia.akoneya.network.pojo.category.internetprice

import java.util.ArrayList

data class InternetPriceResult (
    val prices: ArrayList<InternetPriceData>? = null
)
