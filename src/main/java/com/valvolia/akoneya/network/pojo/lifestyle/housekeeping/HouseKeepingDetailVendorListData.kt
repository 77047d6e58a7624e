/*
 * Holds one vendor's list values: id, name, price, rating, verification and profile. These go into
 * a Parcel through writeToParcel and come back through CREATOR. The id, rating and isVerified
 * values are each written behind a 1/0 presence marker so null survives the round trip. The reader
 * must take the fields in exactly the written order.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class HouseKeepingDetailVendorListData(
    val id: Long? = null,
    val name: String? = "",
    val totalPrice: Double = 0.0,
    val rating: Int? = 0,
    val isVerified: Boolean? = false,
    val profile: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id writes only int 0. A present id such as 7 writes 1 then the long 7.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeDouble(totalPrice)
        if (rating != null) {
            parcel.writeInt(1)
            parcel.writeInt(rating)
        } else {
            parcel.writeInt(0)
        }
        // If isVerified is false, the writer puts 1 then 0. The reader sees the 1 marker and then
        // reads 0 != 0, which is false.
        if (isVerified != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isVerified) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(profile)
    }

    /**
     * None of the fields hold file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HouseKeepingDetailVendorListData> {
        override fun createFromParcel(parcel: Parcel): HouseKeepingDetailVendorListData {
            // The arguments mirror writeToParcel's order. For example, a 0 marker for id gives
            // null without reading a long, so name comes next.
            return HouseKeepingDetailVendorListData(
                parcel.readInt().let { if (it == 0) null else parcel.readLong() },
                parcel.readString(),
                parcel.readDouble(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HouseKeepingDetailVendorListData?> {
            return arrayOfNulls(size)
        }
    }
}
