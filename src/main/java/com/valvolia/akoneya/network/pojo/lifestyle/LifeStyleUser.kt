/*
 * Flattens a user's id, name and profile into a Parcel and rebuilds it in the same order. Unlike
 * the lifestyle base types, no leading presence marker is written, so the creator always returns
 * an instance.
 */
package com.valvolia.akoneya.network.pojo.lifestyle

import android.os.Parcel
import android.os.Parcelable

data class LifeStyleUser (

    val id: Long? = null,

    val name: String? = null,

    val profile: String? = ""

):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as a single 0; a set id is written as 1 followed by the long.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(profile)
    }

    companion object CREATOR : Parcelable.Creator<LifeStyleUser> {
        override fun createFromParcel(parcel: Parcel): LifeStyleUser {
            return LifeStyleUser(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LifeStyleUser?> {
            return arrayOfNulls(size)
        }
    }
}
