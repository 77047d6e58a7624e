/*
 * Holds two integer counts, like and comment, each defaulting to zero.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.likeunlikeresponse

data class SocialReactionCount (
    val like: Int = 0,
    val comment: Int = 0
)
