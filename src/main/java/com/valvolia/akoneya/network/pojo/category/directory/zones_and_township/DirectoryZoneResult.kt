/*
 * Carries the list of zones from a JSON response, each as a SetUpDataModel.
 */
package com.valvolia.akoneya.network.pojo.category.directory.zones_and_township

import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.SetUpDataModel

data class DirectoryZoneResult(
    @SerializedName("zones")
    val zones: ArrayList<SetUpDataModel>?= null
)
