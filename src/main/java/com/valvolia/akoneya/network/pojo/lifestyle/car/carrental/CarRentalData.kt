/*
 * Adds car rental fields to BaseLifeStyleResult and carries them through an Android Parcel.
 * writeToParcel lets the parent write first and then appends the nine fields declared here.
 * readFromParcel reads the parent part first and then reads the same fields in the same order, so
 * any change to one list must be made to the other. CREATOR builds an empty instance and fills it
 * through readFromParcel.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.BaseLifeStyleResult

open class CarRentalData : BaseLifeStyleResult {
    constructor()

    var rentalType: SetUpDataModel? = null
    var duration: String? = null
    var journey: String? = null
    var carType: SetUpDataModel? = null
    var otherCarType: String? = null
    var drivingType: SetUpDataModel? = null
    var maximumPassenger: Int? = null
    var price: Double? = null
    var address: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // writeValue tags each value with its type, so null fields and the boxed Int and Double
        // come back exactly as they were written.
        parcel.writeValue(rentalType)
        parcel.writeString(duration)
        parcel.writeString(journey)
        parcel.writeValue(carType)
        parcel.writeString(otherCarType)
        parcel.writeValue(drivingType)
        parcel.writeValue(maximumPassenger)
        parcel.writeValue(price)
        parcel.writeString(address)
    }

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        // readValue needs a class loader to rebuild the SetUpDataModel values. The casts to
        // nullable types accept the null entries that writeValue wrote.
        val loader = SetUpDataModel::class.java.classLoader
        rentalType = parcel.readValue(loader) as SetUpDataModel?
        duration = parcel.readString()
        journey = parcel.readString()
        carType = parcel.readValue(loader) as SetUpDataModel?
        otherCarType = parcel.readString()
        drivingType = parcel.readValue(loader) as SetUpDataModel?
        maximumPassenger = parcel.readValue(Int::class.java.classLoader) as Int?
        price = parcel.readValue(Double::class.java.classLoader) as Double?
        address = parcel.readString()
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that the Parcelable framework
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<CarRentalData> {
        /**
         * A zero marker gives null. Any other value gives a new instance filled from the inherited
         * fields and then its own, which follow the marker.
         */
        override fun createFromParcel(parcel: Parcel): CarRentalData? {
            return if (parcel.readInt() != 0) {
                CarRentalData().apply { readFromParcel(parcel) }
            } else {
                null
            }
        }

        override fun newArray(size: Int): Array<CarRentalData?> {
            return arrayOfNulls(size)
        }
    }
}
