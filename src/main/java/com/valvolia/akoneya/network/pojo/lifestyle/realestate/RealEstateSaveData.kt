/*
 * Extends RealEstateData with an optional realEstateId that goes last in the parcel. Its CREATOR
 * reads the marker int, fills the base fields through readFromParcel and only then reads the id,
 * which matches the write order.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable

class RealEstateSaveData
    : RealEstateData() {
    var realEstateId: Long? = null

    override fun describeContents(): Int {
        return 0
    }
    // RealEstateData's form followed by realEstateId; a zero marker yields null.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // writeValue tags the id, so a null id survives the round trip.
        dest.writeValue(realEstateId)
    }

    companion object CREATOR : Parcelable.Creator<RealEstateSaveData?> {
        override fun createFromParcel(parcel: Parcel): RealEstateSaveData? {
            return parcel.readInt().let { if (it != 0) RealEstateSaveData().apply {
                readFromParcel(parcel)
                // readValue returns null for a null id and a boxed Long otherwise, so the cast
                // keeps both cases.
                realEstateId = parcel.readValue(Long::class.java.classLoader) as Long?
            } else null }
        }

        override fun newArray(size: Int): Array<RealEstateSaveData?> {
            return arrayOfNulls(size)
        }
    }


}
