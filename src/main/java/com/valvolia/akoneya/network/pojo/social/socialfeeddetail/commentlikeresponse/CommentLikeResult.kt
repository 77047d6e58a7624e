/*
 * Pairs a liked state with a like count, defaulting to false and zero.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentlikeresponse

data class CommentLikeResult(
    val isLiked: Boolean = false,
    val likeCount: Int = 0
)
