/*
 * Extends SetUpDataModel with an image and a price unit, and parcels them after a constant marker
 * 1, the id and the name.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class HouseKeepingCompanyCategory(id: Long? = null, name: String? = null) : SetUpDataModel(id, name) {
    var image: String? = null
    var priceUnit: String? = null

    class Creator : Parcelable.Creator<HouseKeepingCompanyCategory> {
        override fun createFromParcel(parcel: Parcel): HouseKeepingCompanyCategory? {
            // A leading 0 yields null; any other value yields a new instance read back from the
            // fields written below after the constant 1.
            return if (parcel.readInt() == 0) null else HouseKeepingCompanyCategory(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString()
            ).apply {
                image = parcel.readString()
                priceUnit = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<HouseKeepingCompanyCategory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order is marker, id, name, image and priceUnit, with the id going through
     * writeValue so that null survives. The creator reads exactly this sequence, so a new field
     * must be added at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(priceUnit)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HouseKeepingCompanyCategory> =
                Creator()
    }

}
