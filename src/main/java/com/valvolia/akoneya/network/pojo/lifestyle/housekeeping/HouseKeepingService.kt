/*
 * A service subtype that adds an image string and a price kept as a string.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

class HouseKeepingService(
        val image: String? = null,
        val price: String? = null
) : BaseHouseKeepingService()
