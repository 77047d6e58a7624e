package com.valvolia.akoneya.network.pojo.lifestyle

import android.os.Parcel
import android.os.Parcelable

import com.valvolia.akoneya.network.SetUpDataModel

open class BaseLifeStyleResult : Parcelable {

    val id: Long? = null

    val clientUserId: Long? = null

    var phoneOne: String? = null

    var phoneTwo: String? = null

    var createdAt: String? = null

    var isSaved: Boolean? = null

    var currency: SetUpDataModel? = null

    var mediaUrl: String? = null

    override fun describeContents(): Int {
        return 0
    }

    // Only a presence marker is written; the properties are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Subclasses parcelled through this creator come back as this base type.
     */
    companion object CREATOR : Parcelable.Creator<BaseLifeStyleResult> {
        override fun createFromParcel(parcel: Parcel): BaseLifeStyleResult? {
            // A non-zero marker yields a new instance with every property null; a zero marker
            // yields null.
            return if (parcel.readInt() != 0) BaseLifeStyleResult() else null
        }

        override fun newArray(size: Int): Array<BaseLifeStyleResult?> {
            return arrayOfNulls(size)
        }
    }
}
