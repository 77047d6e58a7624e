/*
 * Carries a shopping user's profile summary and converts it to and from an Android Parcel. The
 * summary holds an optional user, a work title, a follow flag, product and fan counts, phone and
 * address. writeToParcel and Creator.createFromParcel must keep the same field order, because the
 * parcel stores values without names.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline

import android.os.Parcel
import android.os.Parcelable

data class ShoppingUserProfile(
    val user: ShoppingUser? = null,
    val workTitle: String? = null,
    val isFollowed: Boolean,
    val totalProduct: Int,
    val totalFan: Int,
    var phone: String? = null,
    var address: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An int flag comes before the user: 1 is followed by the user's fields and 0 by nothing,
        // so the reader knows whether to parse a user.
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        }?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(workTitle)
        // The Boolean is stored as an int, 1 or 0, and the reader treats any nonzero value as
        // true.
        parcel.writeInt(if (isFollowed) 1 else 0)
        parcel.writeInt(totalProduct)
        parcel.writeInt(totalFan)
        parcel.writeString(phone)
        parcel.writeString(address)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ShoppingUserProfile> {
        override fun createFromParcel(parcel: Parcel): ShoppingUserProfile {
            return ShoppingUserProfile(
                parcel.readInt().let {
                    // This matches the flag from writeToParcel; when the flag is 0, no user fields
                    // follow, so the next read is workTitle.
                    if (it != 0)
                        ShoppingUser.CREATOR.createFromParcel(parcel)
                    else
                        null
                },
                parcel.readString(),
                parcel.readInt().run { this != 0 },
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ShoppingUserProfile?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingUserProfile> = Creator()
    }
}
