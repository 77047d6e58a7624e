/*
 * Open parcelable model with an optional id and a mutable, optional name.
 */
package com.valvolia.akoneya.network

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
open class SetUpDataModel(
    val id: Long? = null,
    var name: String? = null
) : Parcelable
