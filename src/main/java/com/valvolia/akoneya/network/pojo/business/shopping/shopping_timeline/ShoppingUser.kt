/*
 * Carries a shopping user's id, name and profile and flattens them into an Android Parcel so they
 * can be passed between components. writeToParcel and Creator.createFromParcel must keep the same
 * field order, because the parcel stores values without names.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline

import android.os.Parcel
import android.os.Parcelable

data class ShoppingUser(
    val id: Long,
    val name: String,
    val profile: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(profile)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ShoppingUser> {
        override fun createFromParcel(parcel: Parcel): ShoppingUser {
            // Reads a long and then two strings in the order they were written; a null string in
            // the parcel throws here because of the non-null assertions.
            return ShoppingUser(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShoppingUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingUser> = Creator()
    }
}
