/*
 * Holds the same ids as DeleteCommentRequest plus new comment text; all three fields default to
 * null.
 */
package com.valvolia.akoneya.network.requestobjects.comment

data class UpdateCommentRequest(
    val postId: Long? = null,
    val commentId: Long? = null,
    val comment: String? = null
)
