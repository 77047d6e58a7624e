/*
 * Holds one page of comments and its pagination details, and either may be null.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse

import com.valvolia.akoneya.network.pojo.pagination.Pagination
import java.util.ArrayList

data class SocialCommentResult(
    val comment: ArrayList<CommentList>? = null,
    val pagination: Pagination? = null
)
