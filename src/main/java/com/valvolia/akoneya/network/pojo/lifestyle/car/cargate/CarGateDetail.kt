/*
 * Aggregates offices, gate city names and optional intro and media URL texts, and parcels them in
 * a fixed sequence. The sequence is the office count and the offices (each in CarDetailOffice's
 * format, which nests departures), then the city count and names, then intro and mediaUrl.
 * createFromParcel reads back in exactly this sequence.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel

data class CarGateDetail(
        var offices: ArrayList<CarDetailOffice>,
        var availableGateCities: ArrayList<String> = ArrayList(),
        var intro: String? = null,
        var mediaUrl: String? = null
) : SetUpDataModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarGateDetail> = object : Parcelable.Creator<CarGateDetail> {
            override fun createFromParcel(source: Parcel): CarGateDetail {
                val officesSize = source.readInt()
                val offices = ArrayList<CarDetailOffice>(officesSize)
                for (i in 0 until officesSize) {
                    offices.add(CarDetailOffice.CREATOR.createFromParcel(source))
                }
                val citiesSize = source.readInt()
                val availableGateCities = ArrayList<String>(citiesSize)
                for (i in 0 until citiesSize) {
                    availableGateCities.add(source.readString())
                }
                // Kotlin evaluates arguments left to right, so the first readString fills intro
                // and the second fills mediaUrl, matching the write order. Either one may come
                // back null, since both are nullable.
                return CarGateDetail(offices, availableGateCities, source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<CarGateDetail?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(offices.size)
        for (office in offices) {
            office.writeToParcel(dest, 0)
        }
        dest.writeInt(availableGateCities.size)
        for (city in availableGateCities) {
            dest.writeString(city)
        }
        dest.writeString(intro)
        dest.writeString(mediaUrl)
    }
}
