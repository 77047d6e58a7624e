/*
 * One media attachment: optional data string, with type defaulting to "image" when omitted.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class SocialMediaRequest(
    val data: String? = null,
    val type: String = "image",
)
