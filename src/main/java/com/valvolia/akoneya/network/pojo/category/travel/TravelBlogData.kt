/*
 * Holds one travel blog entry, made Parcelable through Parcelize; title defaults to empty and
 * location to an empty string.
 */
package com.valvolia.akoneya.network.pojo.category.travel

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TravelBlogData (
    val id          : Long? = null,
    val title       : String = "",
    val location    : String? = "",
    var photo       : String? = null,
    var isSaved     : Boolean? = null

): Parcelable
