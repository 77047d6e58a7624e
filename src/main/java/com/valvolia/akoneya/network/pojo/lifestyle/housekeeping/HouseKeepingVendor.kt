/*
 * A vendor subtype that adds a price and a verification flag. Its Parcelable support carries only
 * presence, not the field values.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

class HouseKeepingVendor : BaseHouseKeepingVendor() {
    var price: Double? = null
    var isVerified = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only a presence marker is written; the fields themselves are not parcelled.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HouseKeepingVendor?> = object : Parcelable.Creator<HouseKeepingVendor?> {
            override fun createFromParcel(source: Parcel): HouseKeepingVendor? {
                // A 0 marker gives null. Any other value gives a new vendor with price null and
                // isVerified false.
                return if (source.readInt() == 0) {
                    null
                } else HouseKeepingVendor()
            }

            override fun newArray(size: Int): Array<HouseKeepingVendor?> {
                return arrayOfNulls(size)
            }
        }
    }
}
