package com.valvolia.akoneya.network.pojo.lifestyle

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class BaseVendor(id: Long? = null, name: String? = null) : SetUpDataModel(id, name) {


    var rating: Int = 0
    var isSelected: Boolean = false


    // A presence marker is written, followed by id, name, rating and selection state.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeInt(rating)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BaseVendor> {
        override fun createFromParcel(parcel: Parcel): BaseVendor? {
            // The marker is read first, then id, name, rating and selection state.
            return if (parcel.readInt() != 0) BaseVendor(
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readString()
            ).apply {
                rating = parcel.readInt()
                isSelected = parcel.readInt() != 0
            } else null
        }

        override fun newArray(size: Int): Array<BaseVendor?> {
            return arrayOfNulls(size)
        }
    }
}
