/*
 * Models one food blog entry with optional ids, category and saved flag, and parcels it field by
 * field. Each nullable field is written as a 1 followed by its value, or a lone 0 when it is null.
 * The title and mediaUrl strings are written bare, and the Parcel constructor reads everything
 * back in the same order.
 */
package com.valvolia.akoneya.network.pojo.category.foodblog

import android.os.Parcel
import android.os.Parcelable

open class FoodBlogData(
    val id: Long? = null,
    val title: String = "",
    val foodBlogId: Long? = null,
    val category: CategoryData? = null,
    var mediaUrl: String = "",
    var isSaved: Boolean? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
        parcel.readInt().takeIf { it != 0 }?.let { CategoryData.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let { parcel.writeInt(1)
            parcel.writeLong(it) } ?: parcel.writeInt(0)
        parcel.writeString(title)
        foodBlogId?.let { parcel.writeInt(1)
            parcel.writeLong(it) } ?: parcel.writeInt(0)
        // The category's own writeToParcel writes its data inline after the flag, so the
        // constructor must read it back through CategoryData.CREATOR at this same position.
        category?.let { parcel.writeInt(1)
            it.writeToParcel(parcel, 0) } ?: parcel.writeInt(0)
        parcel.writeString(mediaUrl)
        // isSaved takes two ints when set, so true is written as 1, 1, false as 1, 0, and null as
        // a single 0.
        isSaved?.let { parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)} ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FoodBlogData> {
        override fun createFromParcel(parcel: Parcel): FoodBlogData {
            return FoodBlogData(parcel)
        }

        override fun newArray(size: Int): Array<FoodBlogData?> {
            return arrayOfNulls(size)
        }
    }

}
