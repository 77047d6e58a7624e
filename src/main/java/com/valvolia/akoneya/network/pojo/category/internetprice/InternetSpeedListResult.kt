/*
 * Wraps the speed options; speeds defaults to null when none is given.
 */
package com.valvolia.akoneya.network.pojo.category.internetprice

import java.util.ArrayList

data class InternetSpeedListResult (
    val speeds: ArrayList<InternetSpeedListData>? = null,
)
