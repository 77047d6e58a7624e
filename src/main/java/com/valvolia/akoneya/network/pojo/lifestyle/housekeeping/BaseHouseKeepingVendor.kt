package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import com.valvolia.akoneya.network.SetUpDataModel

/**
 * A housekeeping vendor as packages and the freelancer list show it: id and name, plus the
 * profile image and the review rating.
 */
open class BaseHouseKeepingVendor(
    val profile: String? = null,
    val rating: Float = 0f
) : SetUpDataModel()
