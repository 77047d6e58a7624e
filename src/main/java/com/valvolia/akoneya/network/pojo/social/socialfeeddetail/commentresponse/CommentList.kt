/*
 * Models one comment with its author, media, replies and like state, and makes it Parcelable by
 * hand. writeToParcel writes the fields in declaration order, and Creator.createFromParcel reads
 * them back in that same order. Changing one side without the other shifts every later read.
 * Nested SocialMediaData and ReplyResult values go through their own parcel methods.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse

import android.os.Parcel
import android.os.Parcelable
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

data class CommentList (
    val userId : Long? = null,
    val userName : String? = null,
    val userProfile : String? = null,
    val postOwnerId : Long? = null,
    var commentId : Long? = null,
    var message : String? = null,
    val media : SocialMediaData? = null,
    val commentedAt : String? = null,
    var replyCount : Int? = 0,
    var replies : ArrayList<ReplyResult>? = null,
    var likeCount : Int = 0,
    var isLiked : Boolean? = null,
    var isExpand: Boolean = false,
) : Parcelable {

    // Nullable values are written as a presence flag (1/0) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val userId = this.userId
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeLong(userId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userName)
        parcel.writeString(userProfile)
        val postOwnerId = this.postOwnerId
        if (postOwnerId != null) {
            parcel.writeInt(1)
            parcel.writeLong(postOwnerId)
        } else {
            parcel.writeInt(0)
        }
        // The local copy lets the null check smart-cast commentId, which a mutable property cannot
        // be.
        val commentId = this.commentId
        if (commentId != null) {
            parcel.writeInt(1)
            parcel.writeLong(commentId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        val media = this.media
        if (media != null) {
            parcel.writeInt(1)
            // The media object writes its own fields here, and the reader restores them through
            // SocialMediaData.CREATOR at the same position.
            media.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(commentedAt)
        val replyCount = this.replyCount
        if (replyCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(replyCount)
        } else {
            parcel.writeInt(0)
        }
        val replies = this.replies
        if (replies != null) {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many replies to read; an
            // empty list writes 1 then 0 and reads back as an empty list, not null.
            parcel.writeInt(replies.size)
            for (result in replies) {
                result.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // likeCount is non-nullable, so it is written with no presence flag.
        parcel.writeInt(likeCount)
        val isLiked = this.isLiked
        if (isLiked != null) {
            parcel.writeInt(1)
            // A set isLiked takes two ints, so false writes 1 then 0, while null writes a single
            // 0.
            parcel.writeInt(if (isLiked) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isExpand) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CommentList> {
        override fun createFromParcel(parcel: Parcel): CommentList {
            // Each read mirrors the write at the same position, and the presence int decides
            // whether a value follows.
            val userId = if (parcel.readInt() != 0) parcel.readLong() else null
            val userName = parcel.readString()
            val userProfile = parcel.readString()
            val postOwnerId = if (parcel.readInt() != 0) parcel.readLong() else null
            val commentId = if (parcel.readInt() != 0) parcel.readLong() else null
            val message = parcel.readString()
            val media = if (parcel.readInt() != 0) SocialMediaData.CREATOR.createFromParcel(parcel) else null
            val commentedAt = parcel.readString()
            // An absent replyCount comes back as null rather than the constructor default of 0,
            // because null is passed explicitly.
            val replyCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val replies: ArrayList<ReplyResult>?
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                replies = ArrayList(size)
                // Reads exactly the written number of replies, counting down to zero.
                while (size != 0) {
                    replies.add(ReplyResult.CREATOR.createFromParcel(parcel))
                    size--
                }
            } else {
                replies = null
            }
            val likeCount = parcel.readInt()
            // Any nonzero int after the flag is read as true.
            val isLiked = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val isExpand = parcel.readInt() != 0
            // Arguments are positional and must follow the constructor's parameter order.
            return CommentList(
                userId, userName, userProfile, postOwnerId, commentId, message, media,
                commentedAt, replyCount, replies, likeCount, isLiked, isExpand
            )
        }

        override fun newArray(size: Int): Array<CommentList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentList> = Creator()
    }
}
