/*
 * Models a feed post read from JSON with Gson and lets it be passed through an Android Parcel. The
 * SerializedName annotations map the keys "newsfeedId", "newsfeedTime" and "sharedNewsfeedId" onto
 * differently cased properties. writeToParcel and CREATOR.createFromParcel must handle the fields
 * in the same order and with the same types, or every later read is misaligned. The media list
 * travels as a count followed by each item's own parcel form, and the boolean travels as an int.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OriginalSocialFeed(
        @SerializedName("newsfeedId")
        val newsFeedId: Long = 0,
        val userId: Long = 0,
        val userName: String? = null,
        val userProfile: String? = null,
        var content: String? = null,
        val privacy: String? = null,
        @SerializedName("newsfeedTime")
        val newsFeedTime: String? = null,
        var mediaList: ArrayList<SocialMediaData> = ArrayList(),
        val isLiked: Boolean = false,
        val likeCount: Int = 0,
        val commentCount: Int = 0,
        @SerializedName("sharedNewsfeedId")
        val sharedNewsFeedId: Long = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(newsFeedId)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userProfile)
        parcel.writeString(content)
        parcel.writeString(privacy)
        parcel.writeString(newsFeedTime)
        // The count comes before the items so the reader knows how many SocialMediaData entries
        // follow; an empty list writes only 0.
        parcel.writeInt(mediaList.size)
        for (item in mediaList) {
            // Items are written inline without a class name, so the reader must rebuild them
            // through SocialMediaData.CREATOR directly.
            item.writeToParcel(parcel, 0)
        }
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)
        parcel.writeLong(sharedNewsFeedId)
    }

    companion object CREATOR : Parcelable.Creator<OriginalSocialFeed> {
        override fun createFromParcel(parcel: Parcel): OriginalSocialFeed {
            val newsFeedId = parcel.readLong()
            val userId = parcel.readLong()
            val userName = parcel.readString()
            val userProfile = parcel.readString()
            val content = parcel.readString()
            val privacy = parcel.readString()
            val newsFeedTime = parcel.readString()
            val count = parcel.readInt()
            val list = ArrayList<SocialMediaData>(count)
            // When count is 0 the range 0..-1 is empty and no item is read; when count is 2,
            // indices 0 and 1 are read.
            for (i in 0..count-1) {
                val item = SocialMediaData.CREATOR.createFromParcel(parcel)
                list.add(item)
            }
            val isLike = parcel.readInt()
            val likeCount = parcel.readInt()
            val cmtCount = parcel.readInt()
            val sharedNews = parcel.readLong()
            // The arguments are positional and follow the constructor order; isLike != 0 turns the
            // stored 1 or 0 back into a Boolean.
            return OriginalSocialFeed(newsFeedId, userId, userName, userProfile, content, privacy, newsFeedTime, list, isLike != 0, likeCount, cmtCount, sharedNews)
        }

        override fun newArray(size: Int): Array<OriginalSocialFeed?> {
            return arrayOfNulls(size)
        }
    }
}
