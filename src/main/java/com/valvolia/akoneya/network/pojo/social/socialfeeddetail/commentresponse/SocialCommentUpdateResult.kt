/*
 * Holds the fields of an updated comment, and unlike ReplyResult, every field here is non-null
 * with no default.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse

import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

data class SocialCommentUpdateResult(
    val commentId: Long,
    val commentedAt: String,
    val media: SocialMediaData,
    val message: String,
    val userId: Long,
    val userName: String,
    val userProfile: String
)
