package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

/**
 * Open, but CREATOR builds only this base class, so subclasses read back as it.
 */
open class HouseKeepingCompanyCategory() : SetUpDataModel() {
    val image: String? = null
    val priceUnit: String? = null

    class Creator : Parcelable.Creator<HouseKeepingCompanyCategory> {
        override fun createFromParcel(parcel: Parcel): HouseKeepingCompanyCategory? {
            // A leading 0 yields null; any other value yields a new instance, pairing with the
            // constant 1 written below.
            return if (parcel.readInt() == 0) null else HouseKeepingCompanyCategory()
        }

        override fun newArray(size: Int): Array<HouseKeepingCompanyCategory?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HouseKeepingCompanyCategory> =
                Creator()
    }

}
