/*
 * Carries an aircon service order between Android components by flattening it into a Parcel and
 * rebuilding it. writeToParcel writes the fields in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must always change
 * together.
 */
package com.valvolia.akoneya.ui.uicomponents.model.airconservice

import android.os.Parcel
import android.os.Parcelable

data class AirconServiceOrder(
        val serviceTypeId: Long? = null,
        val note: String? = null,
        val airconTypeId: Long? = null,
        val airconPowerId: Long? = null,
        val quantity: Int? = null,
        val estimatePrice: Double,
        val serviceType: String,
        val airConType: String,
        val horsePower:String
) : Parcelable {
    // Nullable numbers are stored as a presence flag (0/1) followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readInt().let { if(it != 0) parcel.readInt() else null },
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Each write here must match a read in the secondary constructor; for example, with
     * serviceTypeId = 5 and note = null, the parcel starts with int 1, then long 5, then a null
     * string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (serviceTypeId != null) {
            parcel.writeInt(1)
            parcel.writeLong(serviceTypeId)
        } else {
            parcel.writeInt(0)
        }
        // note gets no presence flag because writeString and readString already carry null
        // themselves.
        parcel.writeString(note)
        if (airconTypeId != null) {
            parcel.writeInt(1)
            parcel.writeLong(airconTypeId)
        } else {
            parcel.writeInt(0)
        }
        if (airconPowerId != null) {
            parcel.writeInt(1)
            parcel.writeLong(airconPowerId)
        } else {
            parcel.writeInt(0)
        }
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        } else {
            parcel.writeInt(0)
        }
        // estimatePrice and the three strings are non-null, so they are written without flags; the
        // constructor asserts each string is non-null when reading it back.
        parcel.writeDouble(estimatePrice)
        parcel.writeString(serviceType)
        parcel.writeString(airConType)
        parcel.writeString(horsePower)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AirconServiceOrder> {
            override fun createFromParcel(parcel: Parcel): AirconServiceOrder {
                return AirconServiceOrder(parcel)
            }

            override fun newArray(size: Int): Array<AirconServiceOrder?> {
                // The array starts with every element null, so callers fill it.
                return arrayOfNulls(size)
            }
        }
    }
}
