package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import android.os.Parcel
import android.os.Parcelable

/**
 * Subclass of CarRentalData whose parcel form is a single int marker.
 */
class CarRentalSaveData() : CarRentalData() {
    val carRentalId: Long? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<CarRentalSaveData> {
        override fun createFromParcel(parcel: Parcel): CarRentalSaveData? {
            // A leading 0 yields null and any other value yields a new instance, so this read must
            // pair with the single int written above.
            return if (parcel.readInt() == 0) null else CarRentalSaveData()
        }

        override fun newArray(size: Int): Array<CarRentalSaveData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CarRentalSaveData> =
            Creator()
    }
}
