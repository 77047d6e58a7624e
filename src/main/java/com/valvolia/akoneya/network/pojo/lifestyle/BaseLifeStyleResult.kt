package com.valvolia.akoneya.network.pojo.lifestyle

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class BaseLifeStyleResult : Parcelable {

    var id: Long? = null

    var clientUserId: Long? = null

    var phoneOne: String? = null

    var phoneTwo: String? = null

    var createdAt: String? = null

    var isSaved: Boolean? = null

    var currency: SetUpDataModel? = null

    var mediaUrl: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // A presence marker is written, followed by the properties in declaration order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeValue(id)
        parcel.writeValue(clientUserId)
        parcel.writeString(phoneOne)
        parcel.writeString(phoneTwo)
        parcel.writeString(createdAt)
        parcel.writeValue(isSaved)
        parcel.writeParcelable(currency, flags)
        parcel.writeString(mediaUrl)
    }

    // Reads back the properties that writeToParcel writes after the marker.
    protected open fun readFromParcel(parcel: Parcel) {
        id = parcel.readValue(Long::class.java.classLoader) as Long?
        clientUserId = parcel.readValue(Long::class.java.classLoader) as Long?
        phoneOne = parcel.readString()
        phoneTwo = parcel.readString()
        createdAt = parcel.readString()
        isSaved = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        currency = parcel.readParcelable(SetUpDataModel::class.java.classLoader)
        mediaUrl = parcel.readString()
    }

    /**
     * Subclasses need their own creator to come back as themselves.
     */
    companion object CREATOR : Parcelable.Creator<BaseLifeStyleResult> {
        override fun createFromParcel(parcel: Parcel): BaseLifeStyleResult? {
            // A non-zero marker yields a new instance read from the parcel; a zero marker yields
            // null.
            return if (parcel.readInt() != 0) BaseLifeStyleResult().apply { readFromParcel(parcel) } else null
        }

        override fun newArray(size: Int): Array<BaseLifeStyleResult?> {
            return arrayOfNulls(size)
        }
    }
}
