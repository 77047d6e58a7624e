/*
 * Wraps a single nullable reaction count, which defaults to null when omitted.
 */
package com.valvolia.akoneya.network.pojo.social.comment

import com.valvolia.akoneya.network.pojo.social.likeorunlike.ReactionCount

data class GiveCommentResult(
    val reactionCount: ReactionCount? = null
)
