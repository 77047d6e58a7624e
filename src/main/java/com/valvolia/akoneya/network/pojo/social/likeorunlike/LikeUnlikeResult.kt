/*
 * Pairs the isLiked flag with optional reaction totals, which stay null when absent.
 */
package com.valvolia.akoneya.network.pojo.social.likeorunlike

data class LikeUnlikeResult(
    val isLiked: Boolean = false,
    val reactionCount: ReactionCount? = null 
)
