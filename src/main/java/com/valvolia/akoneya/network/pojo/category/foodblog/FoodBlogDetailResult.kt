/*
 * Extends a food blog entry with a photo, detail texts and a list of social media items, and
 * parcels them. The five strings are written in declaration order, followed by a flag for the
 * list. The flag is 0 for a null list, or 1 followed by the size and then each item as written by
 * its own writeToParcel. The Parcel constructor reads in that same order.
 */
package com.valvolia.akoneya.network.pojo.category.foodblog

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

class FoodBlogDetailResult(
    val photo: String,
    val ingredient: String?,
    val direction: String?,
    val note: String?,
    val credit: String?,
    val mediaList: ArrayList<SocialMediaData>?
) : FoodBlogData() {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let {
            // Size followed by the elements, without per-element null markers
            val size = parcel.readInt()
            // The list is sized to the written count before filling, and a count of 0 skips the
            // loop, so the result is an empty list rather than null.
            val list = ArrayList<SocialMediaData>(size)
            repeat(size) { list.add(SocialMediaData.CREATOR.createFromParcel(parcel)) }
            list
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(photo)
        parcel.writeString(ingredient)
        parcel.writeString(direction)
        parcel.writeString(note)
        parcel.writeString(credit)
        // A list of two items is written as 1, 2, followed by the two items' parcel data back to
        // back.
        mediaList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (data in it) {
                data.writeToParcel(parcel, 0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FoodBlogDetailResult> {
        override fun createFromParcel(parcel: Parcel): FoodBlogDetailResult {
            return FoodBlogDetailResult(parcel)
        }

        override fun newArray(size: Int): Array<FoodBlogDetailResult?> {
            return arrayOfNulls(size)
        }
    }

}
