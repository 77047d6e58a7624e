/*
 * Carries a media URL and a list of gate city names, and converts them to and from a Parcel.
 * writeToParcel writes the URL, then the city count, then each name. createFromParcel must read in
 * exactly that order: the Parcel has no field tags, so any mismatch would shift every later value.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel

data class CarGateData(
        val mediaUrl: String,
        val availableGateCities: ArrayList<String>
) : SetUpDataModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarGateData> = object : Parcelable.Creator<CarGateData> {
            override fun createFromParcel(source: Parcel): CarGateData{
                val mediaUrl: String = source.readString()
                // An empty city list round-trips as a single 0, so the loop runs zero times.
                val citiesSize: Int = source.readInt()
                val availableGateCities = ArrayList<String>(citiesSize)
                for (i in 0 until citiesSize) {
                    availableGateCities.add(source.readString())
                }
                return CarGateData(mediaUrl, availableGateCities)
            }

            override fun newArray(size: Int): Array<CarGateData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaUrl)
        dest.writeInt(availableGateCities.size)
        for (city in availableGateCities) {
            dest.writeString(city)
        }
    }
}
