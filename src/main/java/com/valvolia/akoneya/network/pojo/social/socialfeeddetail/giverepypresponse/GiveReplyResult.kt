/*
 * Wraps one optional ReplyResult in the field comment, null by default.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.giverepypresponse

import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.ReplyResult

data class GiveReplyResult (
    val comment: ReplyResult? = null
)
