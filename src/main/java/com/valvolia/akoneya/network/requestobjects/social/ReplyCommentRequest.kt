/*
 * Same shape as GiveSocialCommentRequest: optional message and media, both null by default.
 */
package com.valvolia.akoneya.network.requestobjects.social

import java.util.ArrayList

data class ReplyCommentRequest(
    val message: String? = null,
    val media: ArrayList<SocialMediaRequest>? = null,
)
