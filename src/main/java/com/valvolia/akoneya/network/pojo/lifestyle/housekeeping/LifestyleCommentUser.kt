/*
 * Holds a comment author's id, name and profile strings and turns them into an Android Parcel and
 * back, in the order id, name, profile. LifestyleCommentResult embeds this same layout inside its
 * own.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class LifestyleCommentUser constructor(
    val id: Long? = null,
    var name: String? = "",
    var profile: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A null id is written as a single 0; a non-null id is written as 1 followed by the
            // Long, and createFromParcel checks that marker before calling readLong.
            if (id != null) {
                this.writeInt(1)
                this.writeLong(id)
            } else {
                this.writeInt(0)
            }
            this.writeString(name)
            this.writeString(profile)
        }
    }

    companion object CREATOR : Parcelable.Creator<LifestyleCommentUser> {
        override fun createFromParcel(parcel: Parcel): LifestyleCommentUser {
            return parcel.run {
                LifestyleCommentUser(
                    if (readInt() != 0) readLong() else null,
                    readString(),
                    readString())
            }
        }

        override fun newArray(size: Int): Array<LifestyleCommentUser?> {
            return arrayOfNulls(size)
        }
    }

}
