/*
 * Models a social feed post as read from JSON by Gson, with SerializedName mapping the newsfeed
 * keys, and carries it between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel holds no field names.
 * Each list is written as a count followed by its items. Each nullable trailing field is preceded
 * by an int flag, 1 for present and 0 for absent.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList

data class SocialData(
    @SerializedName("newsfeedId")
    val newsFeedId: Long = 0L,
    val userId: Long = 0L,
    val userName: String? = null,
    val userProfile: String? = null,
    var content: String? = null,
    val privacy: String? = null,
    @SerializedName("newsfeedTime")
    val newsFeedTime: String? = null,
    var mediaList: ArrayList<SocialMediaData> = ArrayList(),
    var isLiked: Boolean = false,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    val commentList: ArrayList<CommentList> = ArrayList(),
    @SerializedName("sharedNewsfeedId")
    val sharedNewsFeedId: Long? = null,
    @SerializedName("originalNewsfeed")
    val originalNewsFeed: OriginalSocialFeed? = null
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so the reads follow the order writeToParcel
     * writes, ending with the two flag-guarded fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        ArrayList<SocialMediaData>().apply {
            // Reads the count written before the items; for two media entries the parcel holds 2
            // and then two groups of three strings.
            val size = parcel.readInt()
            repeat(size) {
                add(SocialMediaData.createFromParcel(parcel))
            }
        },
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        ArrayList<CommentList>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(CommentList.CREATOR.createFromParcel(parcel))
            }
        },
        readSharedNewsFeedId(parcel),
        readOriginalNewsFeed(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(newsFeedId)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userProfile)
        parcel.writeString(content)
        parcel.writeString(privacy)
        parcel.writeString(newsFeedTime)
        parcel.writeInt(mediaList.size)
        mediaList.forEach {
            // Each item is written inline with no type marker, so the constructor rebuilds it by
            // calling SocialMediaData's creator directly.
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)
        parcel.writeInt(commentList.size)
        commentList.forEach {
            it.writeToParcel(parcel, 0)
        }

        // Flag 1 is followed by the id, while flag 0 stands alone; readSharedNewsFeedId reads the
        // flag first and reads the long only when the flag is nonzero.
        if (sharedNewsFeedId != null) {
            parcel.writeInt(1)
            parcel.writeLong(sharedNewsFeedId)
        } else {
            parcel.writeInt(0)
        }

        if (originalNewsFeed != null) {
            parcel.writeInt(1)
            originalNewsFeed.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialData> {
        override fun createFromParcel(parcel: Parcel): SocialData {
            return SocialData(parcel)
        }

        /**
         * Reads the flag written before originalNewsFeed, so it must be called last, after
         * readSharedNewsFeedId.
         */
        private fun readOriginalNewsFeed(parcel: Parcel) =
            if (parcel.readInt() != 0) {
                OriginalSocialFeed.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

        private fun readSharedNewsFeedId(parcel: Parcel) =
            if (parcel.readInt() != 0) parcel.readLong() else null

        override fun newArray(size: Int): Array<SocialData?> {
            return arrayOfNulls(size)
        }
    }
}
