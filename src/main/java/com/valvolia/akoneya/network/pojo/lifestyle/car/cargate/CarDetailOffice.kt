/*
 * Flattens an office record (phone numbers, an address and a list of departures) into a Parcel and
 * rebuilds it from one. writeToParcel writes each list as a count followed by its items. The
 * CREATOR reads the fields back in that same order. Each departure is handed to CarGateDepartures'
 * own read and write, so the nested records share one stream.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.SetUpDataModel

data class CarDetailOffice(
        var phones: ArrayList<String>,
        var address: String,
        var depatures: ArrayList<CarGateDepartures>
) : SetUpDataModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarDetailOffice> = object : Parcelable.Creator<CarDetailOffice> {
            override fun createFromParcel(source: Parcel): CarDetailOffice {
                // The count read first sizes the list and bounds the loop. For phones ["a","b"],
                // the stream holds 2, "a", "b" before the address.
                val phonesSize: Int = source.readInt()
                val phones = ArrayList<String>(phonesSize)
                for (i in 0 until phonesSize) {
                    phones.add(source.readString())
                }
                val address: String = source.readString()
                val departuresSize: Int = source.readInt()
                val departures = ArrayList<CarGateDepartures>(departuresSize)
                for (i in 0 until departuresSize) {
                    departures.add(CarGateDepartures.CREATOR.createFromParcel(source))
                }
                return CarDetailOffice(phones, address, departures)
            }

            override fun newArray(size: Int): Array<CarDetailOffice?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(phones.size)
        for (phone in phones) {
            dest.writeString(phone)
        }
        dest.writeString(address)
        dest.writeInt(depatures.size)
        for (d in depatures) {
            // Nested departures are written with flags 0 instead of the flags passed in.
            d.writeToParcel(dest, 0)
        }
    }
}
