/*
 * Carries one reply to a comment and lets Android pass it through a Parcel. writeToParcel writes
 * every field in one fixed order, and Creator.createFromParcel reads them back in that same order,
 * so any field added, removed or reordered must change in both places. The var fields can be
 * changed in place after a reply is built.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

data class ReplyResult(
    val userId: Long? = null,
    val userName: String? = null,
    val userProfile: String? = null,
    var commentId: Long? = null,
    var message: String? = null,
    val media: SocialMediaData? = null,
    val commentedAt: String? = null,
    var likeCount: Int? = null,
    var isLiked: Boolean? = null,
    var isExpand: Boolean = false
) : Parcelable {

    // Nullable values are written as a presence flag (1/0) followed by the value.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeLong(userId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userName)
        parcel.writeString(userProfile)
        // Copied into a local so the null check smart-casts, since a var property cannot be
        // smart-cast directly.
        val commentId = this.commentId
        if (commentId != null) {
            parcel.writeInt(1)
            parcel.writeLong(commentId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        if (media != null) {
            parcel.writeInt(1)
            media.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(commentedAt)
        val likeCount = this.likeCount
        if (likeCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(likeCount)
        } else {
            parcel.writeInt(0)
        }
        val isLiked = this.isLiked
        if (isLiked != null) {
            parcel.writeInt(1)
            // A non-null Boolean takes two ints: flag 1, then 1 for true or 0 for false, while
            // null takes a single 0.
            parcel.writeInt(if (isLiked) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // isExpand is never null, so it is one int with no presence flag.
        parcel.writeInt(if (isExpand) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ReplyResult> {
        override fun createFromParcel(parcel: Parcel): ReplyResult {
            // Arguments are read in constructor order, matching the write order, and each flag
            // read decides whether a value follows it.
            return ReplyResult(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) SocialMediaData.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ReplyResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyResult> = Creator()
    }
}
