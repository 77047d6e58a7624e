/*
 * Identifies a user and a post; the boolean likeStatus picks the state requested.
 */
package com.valvolia.akoneya.network.requestobjects.social

data class LikeOrUnlikeRequest(
    val clientUserId: Long,
    val postId: Long,
    val likeStatus: Boolean,
)
