/*
 * Pairs a postId with comment text; both public fields default to null, allowing partial
 * construction.
 */
package com.valvolia.akoneya.network.requestobjects.comment

data class GiveCommentRequest(
    val postId: Long? = null,
    val comment: String? = null
)
