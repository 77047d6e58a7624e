/*
 * Share payload; the ID property is sent under the JSON key newsfeedId.
 */
package com.valvolia.akoneya.network.requestobjects.social

import com.google.gson.annotations.SerializedName

data class SharePostRequest(
    @SerializedName("newsfeedId")
    val newsFeedId: Long,
    val content: String,
    val privacy: String,
)
