/*
 * Carries one aircon order line through a Parcel. writeToParcel emits each field in constructor
 * order, and createFromParcel reads them back positionally as constructor arguments, which Kotlin
 * evaluates left to right, so both sides must change together. Nullable numbers travel as a flag
 * int plus the value, and isExpand travels as 1 or 0.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

data class AirconServiceDetailOrderItemData (

    val id: Long? = null,

    val note: String? = "",

    val quantity: Int? = 0,

    val totalPrice: Double? = 0.0,

    val airConType: SetUpDataModel? = null,

    val airConPower: SetUpDataModel? = null,


    val serviceTypeName: String? = "",

    var isExpand: Boolean = false

):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(note)

        // A quantity of 3 is written as ints 1 then 3; null is written as a lone 0 and reads back
        // as null rather than the default 0.
        if (quantity != null) {
            parcel.writeInt(1)
            parcel.writeInt(quantity)
        } else {
            parcel.writeInt(0)
        }

        if (totalPrice != null) {
            parcel.writeInt(1)
            parcel.writeDouble(totalPrice)
        } else {
            parcel.writeInt(0)
        }

        // Both SetUpDataModel fields go through writeParcelable, which records the class name so
        // readParcelable can rebuild them.
        parcel.writeParcelable(airConType, flags)
        parcel.writeParcelable(airConPower, flags)
        parcel.writeString(serviceTypeName)
        parcel.writeInt(if(isExpand) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AirconServiceDetailOrderItemData> {
        override fun createFromParcel(parcel: Parcel): AirconServiceDetailOrderItemData {
            // A null id, quantity or price is passed explicitly, so the constructor defaults never
            // apply here.
            return AirconServiceDetailOrderItemData(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readParcelable(AirconServiceDetailOrderItemData::class.java.classLoader),
                parcel.readParcelable(AirconServiceDetailOrderItemData::class.java.classLoader),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AirconServiceDetailOrderItemData?> {
            return arrayOfNulls(size)
        }
    }
}
