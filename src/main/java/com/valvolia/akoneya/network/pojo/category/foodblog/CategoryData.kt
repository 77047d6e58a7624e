/*
 * Holds a category's optional id and name and copies them into and out of an Android Parcel; the
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.valvolia.akoneya.network.pojo.category.foodblog

import android.os.Parcel
import android.os.Parcelable

data class CategoryData(val id: Int? = null, val name: String? = null) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }, parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 flag goes before the id and a lone 0 stands for null, so id 7 is written as 1, 7 and
        // a null id as 0.
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CategoryData> {
            override fun createFromParcel(parcel: Parcel): CategoryData {
                return CategoryData(parcel)
            }

            override fun newArray(size: Int): Array<CategoryData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
