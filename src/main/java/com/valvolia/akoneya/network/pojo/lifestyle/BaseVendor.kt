package com.valvolia.akoneya.network.pojo.lifestyle

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class BaseVendor : SetUpDataModel() {


    var rating: Int = 0
    var isSelected: Boolean = false


    // Only a presence marker is written; the properties are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<BaseVendor> {
        override fun createFromParcel(parcel: Parcel): BaseVendor? {
            // Only the marker is read, so rating comes back 0 and isSelected false, whatever was
            // written.
            return if (parcel.readInt() != 0) BaseVendor() else null
        }

        override fun newArray(size: Int): Array<BaseVendor?> {
            return arrayOfNulls(size)
        }
    }
}
