/*
 * Carries a feed user's id, name and profile as a hand-written Parcelable. writeToParcel and
 * createFromParcel must use the same order: a flag int, the long id only when the flag is set,
 * then name, then profile.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed

import android.os.Parcel
import android.os.Parcelable

data class UserData(
    val id: Long? =null,
    val name: String?=null,
    var profile: String ?=null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading int flags whether the nullable id follows
        if(id != null){
            parcel.writeInt(1)
            parcel.writeLong(id)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(profile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserData> {
        /**
         * A zero flag gives a null id and reads no long, so the next read is name; for example,
         * flag 1 followed by 42 gives id 42.
         */
        override fun createFromParcel(parcel: Parcel): UserData {
            return UserData(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }

}
