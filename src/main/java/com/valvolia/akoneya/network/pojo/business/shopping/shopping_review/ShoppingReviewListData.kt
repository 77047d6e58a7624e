/*
 * Holds one review with its embedded replies and flattens it into a Parcel so it can be passed
 * between Android components. writeToParcel and Creator.createFromParcel must handle the fields in
 * exactly the same sequence. Each nullable number, the user and the reply list are preceded by a 1
 * or 0 presence marker, while strings go straight through writeString. Nested UserData and
 * ShoppingReviewReplyData objects are written inline by their own writeToParcel and read back
 * through their CREATOR.
 */
package com.valvolia.akoneya.network.pojo.business.shopping.shopping_review

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.UserData

/**
 * Review list item has 2 sections:
 * 1. Main review data (everything except replies).
 * 2. Replies list
 */

data class ShoppingReviewListData(
    val id: Long? = null,
    val user: UserData? = null,
    val productOwnerId: Long? = null,
    var message: String? = null,
    val mediaUrl: String? = null,
    var replyCount: Int? = null,
    var replies: ArrayList<ShoppingReviewReplyData>? = null,
    val reviewedAt: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {

            // Writes a 1 marker followed by the Long, or a lone 0 for null; the reader checks the
            // marker before reading the value, so both sides stay aligned.
            id.run { if (this != null) writeInt(1).also { writeLong(this) } else writeInt(0) }
            user.run { if (this != null) writeInt(1).also { this.writeToParcel(parcel, 0) } else writeInt(0) }
            productOwnerId.run { if (this != null) writeInt(1).also { writeLong(this) } else writeInt(0) }
            writeString(message)
            writeString(mediaUrl)
            replyCount.run { if (this != null) writeInt(1).also { writeInt(replyCount!!) } else writeInt(0) }

            replies.run {
                if (this != null) {
                    // we'll write list size as integer. THEN writeToParcel for each
                    // element. On the receiving end, each object is read back in the same order.
                    writeInt(1).also {
                        // Example: two replies write 1, 2, then two reply records back to back; an
                        // empty list writes 1, 0 and comes back as an empty list rather than null.
                        writeInt(replies!!.size)
                        replies!!.forEach { it.writeToParcel(parcel, 0) }
                    }
                } else {
                    writeInt(0)
                }
            }

            writeString(reviewedAt)
        }
    }

    class Creator : Parcelable.Creator<ShoppingReviewListData> {
        /**
         * Arguments are read positionally in constructor order, which matches the write order
         * above; reordering either side corrupts every field that follows.
         */
        override fun createFromParcel(source: Parcel): ShoppingReviewListData = ShoppingReviewListData(
            if (source.readInt() != 0) source.readLong() else null,
            if (source.readInt() != 0) UserData.CREATOR.createFromParcel(source) else null,
            if (source.readInt() != 0) source.readLong() else null,
            source.readString(),    // message
            source.readString(),    // mediaUrl
            if (source.readInt() != 0) source.readInt() else null,
            if (source.readInt() != 0) {
                val size = source.readInt()
                val list = ArrayList<ShoppingReviewReplyData>(size)
                for (i in 0 until size) {
                    list.add(ShoppingReviewReplyData.CREATOR.createFromParcel(source))
                }
                list
            } else null,
            source.readString()     // reviewedAt
        )

        override fun newArray(size: Int): Array<ShoppingReviewListData?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingReviewListData> = Creator()
    }
}
