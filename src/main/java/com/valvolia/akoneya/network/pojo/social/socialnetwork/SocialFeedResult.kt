/*
 * Pairs a page of social feed posts with its pagination; either may be null.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

import com.valvolia.akoneya.network.pojo.pagination.Pagination
import java.util.ArrayList

data class SocialFeedResult(
    val data: ArrayList<SocialData>? = null,
    val pagination: Pagination? = null
)
