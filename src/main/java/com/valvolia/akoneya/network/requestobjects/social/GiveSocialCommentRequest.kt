/*
 * Holds an optional comment message and optional media attachments; both default to null.
 */
package com.valvolia.akoneya.network.requestobjects.social

import java.util.ArrayList

data class GiveSocialCommentRequest(
    val message: String? = null,
    val media: ArrayList<SocialMediaRequest>? = null,
)
