/*
 * Carries the full detail of one car rental entry into an Android Parcel and back. writeToParcel
 * writes every property in declaration order. createFromParcel passes the values to the
 * constructor as named arguments in that same order, and Kotlin evaluates them left to right, so
 * both sides must change together. The nullable id, the user and the media list each start with an
 * int presence flag. The SetUpDataModel values go through writeParcelable and readParcelable.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.LifeStyleMediaData

data class CarRentalDetailResult constructor(
    val id:Long? = null,
    var user:CarRentalUser? = null,
    var rentalType:SetUpDataModel? = null,
    var duration:String? = "",
    var journey:String? = "",
    var carType:SetUpDataModel? = null,
    var otherCarType:String? = null,
    var drivingType:SetUpDataModel? = null,
    var currency:SetUpDataModel? = null,
    var maximumPassenger:Int,
    var price:Double,
    var isSaved:Boolean,
    var description:String,
    var agency:String,
    var address:String,
    var phoneOne:String,
    var phoneTwo:String,
    var mediaList: ArrayList<LifeStyleMediaData>? = ArrayList()
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id writes only 0, while an id of 42 writes the int 1 and then the long 42.
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        user?.let {
            parcel.writeInt(1)
            // The user is written inline with no class name, so the reader calls
            // CarRentalUser.CREATOR directly rather than readParcelable.
            it.writeToParcel(parcel,0)
        } ?: run {
            parcel.writeInt(0)
        }
        // writeParcelable records the class name before the contents and also accepts null.
        // readParcelable resolves that name with the class loader of CarRentalDetailResult.
        parcel.writeParcelable(rentalType,flags)
        parcel.writeString(duration)
        parcel.writeString(journey)
        parcel.writeParcelable(carType,flags)
        parcel.writeString(otherCarType)
        parcel.writeParcelable(drivingType,flags)
        parcel.writeParcelable(currency,flags)
        parcel.writeInt(maximumPassenger)
        parcel.writeDouble(price)
        // The Boolean goes out as 1 or 0, and any non-zero value reads back as true.
        parcel.writeInt(if (isSaved) 1 else 0)
        // These strings are non-null properties, so a parcel written here never holds null for
        // them, which keeps the !! on the read side from throwing.
        parcel.writeString(description)
        parcel.writeString(agency)
        parcel.writeString(address)
        parcel.writeString(phoneOne)
        parcel.writeString(phoneTwo)
        // Writes a flag, then the size, then each element inline. Two items give 1, 2 and two
        // payloads, an empty list gives 1, 0, and null gives only 0, so empty and null stay
        // distinct after reading.
        mediaList?.let { mediaList ->
            parcel.writeInt(1)
            parcel.writeInt(mediaList.size)
            for (media in mediaList){
                media.writeToParcel(parcel,0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CarRentalDetailResult> {
        override fun createFromParcel(parcel: Parcel): CarRentalDetailResult? {
            return CarRentalDetailResult(
                id = if (parcel.readInt()!=0) parcel.readLong() else null,
                user = if (parcel.readInt()!=0) CarRentalUser.CREATOR.createFromParcel(parcel) else null,
                rentalType = parcel.readParcelable(CarRentalDetailResult::class.java.classLoader),
                duration = parcel.readString(),
                journey = parcel.readString(),
                carType = parcel.readParcelable(CarRentalDetailResult::class.java.classLoader),
                otherCarType = parcel.readString(),
                drivingType = parcel.readParcelable(CarRentalDetailResult::class.java.classLoader),
                currency = parcel.readParcelable(CarRentalDetailResult::class.java.classLoader),
                maximumPassenger = parcel.readInt(),
                price = parcel.readDouble(),
                isSaved = parcel.readInt()!=0,
                description = parcel.readString()!!,
                agency = parcel.readString()!!,
                address = parcel.readString()!!,
                phoneOne = parcel.readString()!!,
                phoneTwo = parcel.readString()!!,
                mediaList = if(parcel.readInt()!=0) {
                    val size = parcel.readInt()
                    ArrayList<LifeStyleMediaData>(size).apply {
                        for (i in 0 until size){
                            add(LifeStyleMediaData.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<CarRentalDetailResult?> {
            return arrayOfNulls(size)
        }
    }
}
