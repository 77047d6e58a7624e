/*
 * Wraps one optional CommentList in the field comment, null by default.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.givecomment

import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList

data class GiveSocialCommentResult (
    val comment: CommentList? = null
)
