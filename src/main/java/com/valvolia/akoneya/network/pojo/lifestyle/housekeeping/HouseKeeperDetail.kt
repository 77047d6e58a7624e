package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

/**
 * Open, but CREATOR always builds this base class, so a subclass needs its own creator to come
 * back as itself.
 */
open class HouseKeeperDetail() : SetUpDataModel() {
    var profile: String? = ""
    var rating: Int? = null
    var availableTsp: ArrayList<SetUpDataModel>? = null
    var introduction: String? = null
    var isVerified: Boolean = false
    var history: HouseKeeperHistory? = null
    var availableService: ArrayList<AvailableService>? = null


    /**
     * Writes only the marker 1; the creator maps 0 to null and any other value to a fresh
     * instance.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
    class Creator : Parcelable.Creator<HouseKeeperDetail> {
        override fun createFromParcel(parcel: Parcel): HouseKeeperDetail? {
            return if (parcel.readInt() == 0) null else HouseKeeperDetail()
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
