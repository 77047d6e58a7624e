package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable

class RealEstateSaveData
    : RealEstateData() {
    val realEstateId: Long? = null

    override fun describeContents(): Int {
        return 0
    }
    // Same one-int marker. A read back instance has realEstateId null, and a zero marker yields
    // null.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RealEstateSaveData?> {
        override fun createFromParcel(parcel: Parcel): RealEstateSaveData? {
            return parcel.readInt().let { if (it != 0) RealEstateSaveData() else null }
        }

        override fun newArray(size: Int): Array<RealEstateSaveData?> {
            return arrayOfNulls(size)
        }
    }


}
