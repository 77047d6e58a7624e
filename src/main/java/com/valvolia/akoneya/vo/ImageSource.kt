package com.valvolia.akoneya.vo

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An image of an upload form: imgUrl for one already on the server, imgUri for one picked on the
 * device. Parcelable so the list can travel in the "image_list" extra.
 */
@Parcelize
data class ImageSource(
    val imgUrl: String? = null,
    val imgUri: Uri? = null
) : Parcelable
