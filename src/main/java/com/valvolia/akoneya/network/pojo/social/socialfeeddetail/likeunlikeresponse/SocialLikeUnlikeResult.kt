/*
 * Pairs a liked flag, false by default, with optional reaction counts.
 */
package com.valvolia.akoneya.network.pojo.social.socialfeeddetail.likeunlikeresponse

data class  SocialLikeUnlikeResult (
    val isLiked: Boolean = false,
    val reactionCount: SocialReactionCount? = null
)
