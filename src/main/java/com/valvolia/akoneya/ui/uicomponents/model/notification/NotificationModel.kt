/*
 * Holds one notification, including a nested NotificationDataModel, and moves it through a Parcel.
 * writeToParcel writes the fields in constructor order and delegates data to
 * NotificationDataModel.writeToParcel. CREATOR reads the fields back in that same order, and
 * NotificationDataModel.CREATOR picks up the nested model at the same parcel position.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

import android.os.Parcel
import android.os.Parcelable

data class NotificationModel(
    val moduleCode: Int?,
    val data: NotificationDataModel,
    val id: Long?,
    val title: String?,
    val body: String?,
    val createdAt: String,
    var isRead: Boolean? = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationModel> {
        override fun createFromParcel(`in`: Parcel): NotificationModel {
            return NotificationModel(
                if (`in`.readInt() != 0) `in`.readInt() else null,
                NotificationDataModel.CREATOR.createFromParcel(`in`),
                if (`in`.readInt() != 0) `in`.readLong() else null,
                `in`.readString(),
                `in`.readString(),
                `in`.readString()!!,
                if (`in`.readInt() != 0) `in`.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<NotificationModel?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable values are written as a presence flag followed by the value itself
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        moduleCode?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // The nested model writes no header of its own, so its seven flag-and-id pairs sit inline
        // between moduleCode and id.
        data.writeToParcel(parcel, 0)
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        parcel.writeString(body)
        // createdAt is non-null, so the matching read uses !!.
        parcel.writeString(createdAt)
        // true writes 1, 1; false writes 1, 0; null writes 0.
        isRead?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
