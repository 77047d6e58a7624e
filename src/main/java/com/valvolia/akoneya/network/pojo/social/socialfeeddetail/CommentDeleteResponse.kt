/*
 * Carries the comment count after a delete; it defaults to null.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail

data class CommentDeleteResponse(
    val commentCount: Int? = null
)
