/*
 * Holds one housekeeping vendor's price, rating, verification flag and three text values, and
 * turns them into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must use
 * the same field order: a double, two nullable values each led by a 1/0 presence marker, then
 * three strings. If one side changes and the other does not, every later field is read from the
 * wrong position.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel

data class HouseKeepingDetailVendor(
    val totalPrice: Double = 0.0,
    val rating: Int? = 0,
    val isVerify: Boolean? = false,
    val eta: String? = "",
    val phone: String? = "",
    val profile: String? = ""
) : SetUpDataModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(totalPrice)
        // A null rating writes only the 0 marker, and the reader then skips the second readInt. A
        // rating of 4 is written as 1 then 4.
        if (rating != null) {
            parcel.writeInt(1)
            parcel.writeInt(rating)
        } else {
            parcel.writeInt(0)
        }
        if (isVerify != null) {
            parcel.writeInt(1)
            // The boolean is stored as an int. True becomes 1, 1 and reads back through readInt()
            // != 0.
            parcel.writeInt(if (isVerify) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(eta)
        parcel.writeString(phone)
        parcel.writeString(profile)
    }

    companion object CREATOR : Parcelable.Creator<HouseKeepingDetailVendor> {
        override fun createFromParcel(parcel: Parcel): HouseKeepingDetailVendor {
            return HouseKeepingDetailVendor(
                parcel.readDouble(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HouseKeepingDetailVendor?> {
            return arrayOfNulls(size)
        }
    }
}
