/*
 * Stores one departure (origin city, destination city and a time string) and parcels it as three
 * strings in that order. The CREATOR reads the three strings back by position, so swapping two
 * writes in writeToParcel would silently swap fromCity and toCity. CarDetailOffice depends on this
 * fixed three-string layout when it nests departures.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel

data class CarGateDepartures(
        var fromCity: String,
        var toCity: String,
        var time: String
) : SetUpDataModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarGateDepartures> = object : Parcelable.Creator<CarGateDepartures> {
            override fun createFromParcel(source: Parcel): CarGateDepartures {
                return CarGateDepartures(
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<CarGateDepartures?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fromCity)
        dest.writeString(toCity)
        dest.writeString(time)
    }
}
