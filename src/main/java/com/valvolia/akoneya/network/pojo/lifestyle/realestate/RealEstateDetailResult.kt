package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.lifestyle.LifeStyleUser

class
RealEstateDetailResult :RealEstateData(), Parcelable{
    // Starts empty, never null.
    var mediaList:ArrayList<LifeStyleMediaData> = ArrayList()
    var address : String = ""
    var description:String? =null
    var user: LifeStyleUser? = null

    override fun describeContents(): Int {
        return 0
    }

    // Same one-int marker as RealEstateData. The creator builds a fresh RealEstateDetailResult
    // with defaults, including an empty mediaList.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<RealEstateDetailResult?> {
        override fun createFromParcel(parcel: Parcel): RealEstateDetailResult? {
            return parcel.readInt().let { if (it != 0) RealEstateDetailResult() else null }
        }

        override fun newArray(size: Int): Array<RealEstateDetailResult?> {
            return arrayOfNulls(size)
        }
    }
}
