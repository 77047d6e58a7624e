/*
 * Describes an aircon service vendor; @Parcelize generates the Parcelable code so it can travel in
 * a Bundle or Intent.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class AirconServiceVendor (
    val id: Long? = null,
    val name: String? = "",
    val rating: Int? = 0,
    val eta: String? = "",
    val manPower: Int? = 0,
    val vehicleNumber: String = "",
    val phone: String = ""
) : Parcelable
