/*
 * Bundles a nullable list of comments with nullable pagination, both defaulting to null.
 */
package com.valvolia.akoneya.network.pojo.social.comment

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class CommentResult(
    val data: ArrayList<CommentData>? = null,
    val pagination: Pagination? = null
)
