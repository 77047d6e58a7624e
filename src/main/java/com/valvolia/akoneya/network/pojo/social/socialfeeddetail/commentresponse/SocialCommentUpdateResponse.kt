/*
 * Wrapper holding one updated comment, which defaults to null.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse

data class SocialCommentUpdateResponse(val comment: SocialCommentUpdateResult? = null)
