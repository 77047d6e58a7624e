/*
 * Describes a housekeeping entry by Int name, description and image, tagged with its
 * HouseKeepingBusinessType.
 */
package com.valvolia.akoneya.ui.uicomponents.model

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping.HouseKeepingBusinessType

data class HouseKeepingModel(
    val houseKeeperName: Int,
    val description: Int,
    val houseKeepingBusinessType: HouseKeepingBusinessType,
    val image: Int
)
