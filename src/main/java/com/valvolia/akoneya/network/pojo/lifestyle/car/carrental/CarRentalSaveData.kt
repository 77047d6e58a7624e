package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import android.os.Parcel
import android.os.Parcelable

/**
 * Subclass of CarRentalData whose parcel form is CarRentalData's followed by carRentalId.
 */
class CarRentalSaveData() : CarRentalData() {
    var carRentalId: Long? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeValue(carRentalId)
    }

    class Creator : Parcelable.Creator<CarRentalSaveData> {
        override fun createFromParcel(parcel: Parcel): CarRentalSaveData? {
            // A leading 0 yields null and any other value yields a new instance read in the order
            // written above.
            return if (parcel.readInt() == 0) null else CarRentalSaveData().apply {
                readFromParcel(parcel)
                carRentalId = parcel.readValue(Long::class.java.classLoader) as Long?
            }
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
