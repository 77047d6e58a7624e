/*
 * Holds a single reply to a review and serializes it to a Parcel, either on its own or nested
 * inside ShoppingReviewListData's reply list.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.UserData

data class ShoppingReviewReplyData(
    val id: Long? = null,
    val user: UserData? = null,
    var message: String? = null,
    val mediaUrl: String? = null,
    val reviewedAt: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Id and user each get a 1 or 0 presence marker, while the three strings rely on
            // writeString's own null handling.
            id.run { if (this != null) writeInt(1).also { writeLong(this) } else writeInt(0) }
            user.run { if (this != null) writeInt(1).also { this.writeToParcel(parcel, 0) } else writeInt(0) }
            writeString(message)
            writeString(mediaUrl)
            writeString(reviewedAt)
        }
    }

    class Creator : Parcelable.Creator<ShoppingReviewReplyData> {
        /**
         * Reads in the same order as writeToParcel; because a parent list reads its replies back
         * to back, any mismatch here shifts every reply that follows.
         */
        override fun createFromParcel(source: Parcel): ShoppingReviewReplyData = ShoppingReviewReplyData(
            if (source.readInt() != 0) source.readLong() else null,
            if (source.readInt() != 0) UserData.CREATOR.createFromParcel(source) else null,
            source.readString(),     // message
            source.readString(),    // mediaUrl
            source.readString()     // reviewedAt
        )

        override fun newArray(size: Int): Array<ShoppingReviewReplyData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingReviewReplyData> = Creator()
    }
}
