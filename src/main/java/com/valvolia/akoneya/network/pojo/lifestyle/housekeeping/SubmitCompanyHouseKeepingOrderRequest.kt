/*
 * An immutable request value, apart from its var vendorId, that can cross a Parcel. writeToParcel
 * writes the thirteen properties in declaration order, and CREATOR.createFromParcel reads them
 * back with matching read calls in that same order, so any added, removed or reordered property
 * must be changed in both lists at once.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class SubmitCompanyHouseKeepingOrderRequest(
    val subServiceCategoryId: Long,
    val serviceTypeId: Long,
    var vendorId: Long,
    val desireDate: String,
    val desireTime: String,
    val squareFeet: Double = 0.0,
    val zoneId: Long,
    val townshipId: Long,
    val address: String,
    val phone: String,
    val point: Int,
    val addressLatitude: Double,
    val addressLongitude: Double
)  : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(subServiceCategoryId)
        parcel.writeLong(serviceTypeId)
        parcel.writeLong(vendorId)
        parcel.writeString(desireDate)
        parcel.writeString(desireTime)
        // squareFeet is always written, even when it keeps its 0.0 default, because the parcel has
        // no presence flags.
        parcel.writeDouble(squareFeet)
        parcel.writeLong(zoneId)
        parcel.writeLong(townshipId)
        parcel.writeString(address)
        parcel.writeString(phone)
        parcel.writeInt(point)
        parcel.writeDouble(addressLatitude)
        parcel.writeDouble(addressLongitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubmitCompanyHouseKeepingOrderRequest> {
        override fun createFromParcel(parcel: Parcel): SubmitCompanyHouseKeepingOrderRequest {
            // The reads are positional, so the arguments follow the constructor order; each !!
            // throws if a string slot holds null, which writeToParcel never writes because the
            // four strings are non-null.
            return SubmitCompanyHouseKeepingOrderRequest(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble()
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<SubmitCompanyHouseKeepingOrderRequest?> {
            return arrayOfNulls(size)
        }
    }


}
