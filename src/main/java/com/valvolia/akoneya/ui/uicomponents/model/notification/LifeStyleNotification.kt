/*
 * Wraps one optional Int so it can travel in a Parcel. writeToParcel emits a flag and then the
 * value, and CREATOR reads them back in the same order.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

import android.os.Parcel
import android.os.Parcelable

data class LifeStyleNotification(
    val moduleCode: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<LifeStyleNotification> {
        override fun createFromParcel(`in`: Parcel): LifeStyleNotification {
            // A zero flag means null and no value follows, so nothing more is read: null is
            // written as just 0, and 5 is written as 1 then 5.
            return LifeStyleNotification(
                if (`in`.readInt() != 0) `in`.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<LifeStyleNotification?> {
            return arrayOfNulls<LifeStyleNotification>(size)
        }
    }

    // A nullable value is written as a presence flag followed by the value itself
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        moduleCode?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
