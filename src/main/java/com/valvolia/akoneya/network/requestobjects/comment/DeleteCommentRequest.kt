/*
 * Identifies a comment by postId and commentId; both default to null, so either may be omitted.
 */
package com.valvolia.akoneya.network.requestobjects.comment

data class DeleteCommentRequest(
    val postId: Long? = null,
    val commentId: Long? = null
)
