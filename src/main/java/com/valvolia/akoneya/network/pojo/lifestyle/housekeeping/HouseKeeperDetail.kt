/*
 * Extends SetUpDataModel with a keeper's profile, rating, services and history, and writes them
 * into a parcel after a leading marker int. Each value is read back in the order it was written,
 * so adding or reordering a field on one side shifts every later read on the other. History is
 * split into two plain values rather than parcelled as an object.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class HouseKeeperDetail(id: Long? = null, name: String? = null) : SetUpDataModel(id, name) {
    var profile: String? = ""
    var rating: Int? = null
    var availableTsp: ArrayList<SetUpDataModel>? = null
    var introduction: String? = null
    var isVerified: Boolean = false
    var history: HouseKeeperHistory? = null
    var availableService: ArrayList<AvailableService>? = null


    /**
     * Writes the marker 1, then id, name and the fields in declaration order, history as its two
     * values; the creator maps 0 to null and any other value to an instance read back from them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(profile)
        parcel.writeValue(rating)
        parcel.writeValue(availableTsp)
        parcel.writeString(introduction)
        parcel.writeInt(if (isVerified) 1 else 0)
        parcel.writeValue(history?.hiredCount)
        parcel.writeString(history?.joinDate)
        parcel.writeValue(availableService)
    }
    class Creator : Parcelable.Creator<HouseKeeperDetail> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): HouseKeeperDetail? {
            // The class loader is passed to readValue so that parcelled list elements can be
            // recreated.
            val loader = HouseKeeperDetail::class.java.classLoader
            return if (parcel.readInt() == 0) null else HouseKeeperDetail(
                parcel.readValue(loader) as Long?,
                parcel.readString()
            ).apply {
                profile = parcel.readString()
                rating = parcel.readValue(loader) as Int?
                availableTsp = parcel.readValue(loader) as ArrayList<SetUpDataModel>?
                introduction = parcel.readString()
                // Any non-zero int maps to true, which matches the 1 or 0 written for isVerified.
                isVerified = parcel.readInt() != 0
                val hiredCount = parcel.readValue(loader) as Int?
                val joinDate = parcel.readString()
                // History is rebuilt only when hiredCount was non-null. A null history writes null
                // and null, so it reads back as null, while HouseKeeperHistory(3, x) writes 3 and
                // x and comes back equal.
                history = hiredCount?.let { HouseKeeperHistory(it, joinDate) }
                availableService = parcel.readValue(loader) as ArrayList<AvailableService>?
            }
        }

        override fun newArray(size: Int): Array<HouseKeeperDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HouseKeeperDetail> =
            Creator()
    }

}
