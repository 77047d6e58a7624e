/*
 * Holds a popular post summary parsed from JSON, with the newsfeedId key mapped to newsFeedId; any
 * missing value falls back to its default.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

import com.google.gson.annotations.SerializedName

data class TodayPopular(
    @SerializedName("newsfeedId")
    val newsFeedId: Long = 0L,
    val likeCount: Int = 0,
    val content: String? = null,
    val media: String? = null,
    val userName: String? = null,
    val userProfile: String? = null
)
