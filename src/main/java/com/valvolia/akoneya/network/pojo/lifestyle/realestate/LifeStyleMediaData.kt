/*
 * Holds an optional media id and url and sends them through a Parcel. createFromParcel reads the
 * int flag first and reads a long only when the flag is non-zero, so null round-trips without a
 * sentinel id; url needs no flag because writeString and readString carry null themselves.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable

data class
LifeStyleMediaData(
        var id: Long? = null,
        var url: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int flag marks whether the nullable id follows
        val currentId = id
        if (currentId != null) {
            parcel.writeInt(1)
            parcel.writeLong(currentId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LifeStyleMediaData> {
        override fun createFromParcel(parcel: Parcel): LifeStyleMediaData {
            // Example: flag 1 then 42 gives id 42, while flag 0 gives a null id and the url is
            // read next.
            return LifeStyleMediaData(parcel.readInt().let { if (it != 0) parcel.readLong() else null }, parcel.readString())
        }

        override fun newArray(size: Int): Array<LifeStyleMediaData?> {
            return arrayOfNulls(size)
        }
    }


}
