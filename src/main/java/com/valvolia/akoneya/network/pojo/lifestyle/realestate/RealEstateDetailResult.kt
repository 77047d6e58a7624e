/*
 * Adds a media list, address, description and LifeStyleUser to RealEstateData, appended to the
 * parcel after every base field. Its CREATOR reads the marker int, runs the inherited
 * readFromParcel, and then reads the four extras in the order writeToParcel wrote them.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.lifestyle.LifeStyleUser

class
RealEstateDetailResult :RealEstateData(), Parcelable{
    // Starts empty and is kept non-null on read.
    var mediaList:ArrayList<LifeStyleMediaData> = ArrayList()
    var address : String = ""
    var description:String? =null
    var user: LifeStyleUser? = null

    override fun describeContents(): Int {
        return 0
    }

    // RealEstateData's form followed by these fields. The creator reads them back in order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(mediaList)
        dest.writeString(address)
        dest.writeString(description)
        dest.writeParcelable(user, flags)
    }

    companion object CREATOR : Parcelable.Creator<RealEstateDetailResult?> {
        override fun createFromParcel(parcel: Parcel): RealEstateDetailResult? {
            return parcel.readInt().let { if (it != 0) RealEstateDetailResult().apply {
                readFromParcel(parcel)
                // createTypedArrayList gives null when a null list was written, and the fallback
                // keeps mediaList a usable empty list.
                mediaList = parcel.createTypedArrayList(LifeStyleMediaData.CREATOR) ?: ArrayList()
                address = parcel.readString().orEmpty()
                description = parcel.readString()
                // A null user written by writeParcelable reads back as null.
                user = parcel.readParcelable(LifeStyleUser::class.java.classLoader)
            } else null }
        }

        override fun newArray(size: Int): Array<RealEstateDetailResult?> {
            return arrayOfNulls(size)
        }
    }
}
