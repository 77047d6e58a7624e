/*
 * Holds one comment with its optional author and an isExpand flag, and turns it into an Android
 * Parcel and back. writeToParcel and CREATOR.createFromParcel must use the same field order,
 * because a Parcel stores no field names.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

import android.os.Parcel
import android.os.Parcelable

data class LifestyleCommentResult constructor(
    val id: Long? = null,
    var comment: String? = "",
    var createdAt: String? = "",
    val user: LifestyleCommentUser? = null,
    var isExpand: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // A leading 1 or 0 shows whether a Long follows, so a null id survives the round trip:
            // id 42 writes 1 then 42, and null writes only 0.
            if (id != null) {
                this.writeInt(1)
                this.writeLong(id)
            } else {
                this.writeInt(0)
            }
            this.writeString(comment)
            this.writeString(createdAt)
            if (user != null) {
                this.writeInt(1)
                // The user's fields are written inline, so createFromParcel reads them back
                // through LifestyleCommentUser.createFromParcel after the same 1/0 marker.
                user.writeToParcel(this, 0)
            } else this.writeInt(0)
            // A Parcel has no boolean slot here, so isExpand is stored as an Int, and any non-zero
            // value reads back as true.
            this.writeInt(if(isExpand) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LifestyleCommentResult> {
        override fun createFromParcel(parcel: Parcel): LifestyleCommentResult {
            return parcel.run {
                LifestyleCommentResult(
                    if (readInt() != 0) readLong() else null,
                    readString(),
                    readString(),
                    if (readInt() != 0) LifestyleCommentUser.createFromParcel(this) else null,
                    readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<LifestyleCommentResult?> {
            return arrayOfNulls(size)
        }
    }
}
