/*
 * Names a comment by ID and carries its replacement message; both required.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class SocialCommentUpdateRequest(
    val commentId: Long,
    val message: String
)
