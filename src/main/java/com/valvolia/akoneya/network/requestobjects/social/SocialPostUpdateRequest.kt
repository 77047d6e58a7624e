/*
 * Defaults are ID 0, empty strings and null lists; deletedMediaIds names media to remove, and
 * mediaRequestList serializes as mediaList.
 */
package com.valvolia.akoneya.network.requestobjects.social

import com.google.gson.annotations.SerializedName

data class SocialPostUpdateRequest(
    val newsfeedId: Int = 0,
    val content: String = "",
    val privacy: String = "",
    val deletedMediaIds: List<Int>? = null,
    @SerializedName("mediaList")
    val mediaRequestList: List<SocialMediaRequest>? = null,
)
