/*
 * Like the update payload minus IDs: content, privacy and media, the last serialized as mediaList.
 */
package com.valvolia.akoneya.network.requestobjects.social

import com.google.gson.annotations.SerializedName

data class SocialPostUploadRequest(
    val content: String = "",
    val privacy: String = "",
    @SerializedName("mediaList")
    val mediaRequestList: List<SocialMediaRequest>? = null,
)
