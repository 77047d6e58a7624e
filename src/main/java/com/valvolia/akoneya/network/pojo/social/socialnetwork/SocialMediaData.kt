/*
 * Holds one media attachment as three strings (id, url and type) and writes them to a Parcel in
 * that order. The Parcel constructor reads them back in the same order.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

import android.os.Parcel
import android.os.Parcelable

data class SocialMediaData(
    var id: String = "",
    var url: String = "",
    val type: String = ""
) : Parcelable {
    /**
     * Each read string is cast to non-null String, so a null string in the parcel throws here
     * instead of producing a null field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readString() as String
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialMediaData> {
        override fun createFromParcel(parcel: Parcel): SocialMediaData {
            return SocialMediaData(parcel)
        }

        override fun newArray(size: Int): Array<SocialMediaData?> {
            return arrayOfNulls(size)
        }
    }
}
