/*
 * Holds one comment's fields, all nullable; only the comment text can be reassigned, the rest are
 * read-only.
 */
package com.valvolia.akoneya.network.pojo.social.comment

data class CommentData(
    val id: Long? = null,
    val clientUserId: Long? = null,
    val clientName: String? = null,
    val clientImage: String? = null,
    var comment: String? = null,
    val commentedAt: String? = null
)
