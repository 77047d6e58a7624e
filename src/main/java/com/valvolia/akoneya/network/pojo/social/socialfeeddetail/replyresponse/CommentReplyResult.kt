/*
 * Pairs a list of ReplyResult items with a Pagination value; both default to null, so readers must
 * null-check each one.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.replyresponse

import com.valvolia.akoneya.network.pojo.pagination.Pagination
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult
import java.util.ArrayList

data class CommentReplyResult(
    val comment: ArrayList<ReplyResult>? = null,
    val pagination: Pagination? = null
)
