/*
 * Holds one saved travel blog entry, which has its own savedBlogId as well as the blogId of the
 * blog it refers to.
 */
package com.valvolia.akoneya.network.pojo.category.travel

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize
data class SavedTravelBlogData(
    val savedBlogId: Long? = null,
    val blogId: Long? = null,
    val title: String = "",
    val location: String? = "",
    var photo: String? = null
): Parcelable
