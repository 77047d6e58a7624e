/*
 * Wraps one isFollowed flag, false when unset, for follow or unfollow results.
 */
package com.valvolia.akoneya.network.pojo.social.fanfollowing

data class FollowUnfollowResult(
    val isFollowed: Boolean = false
)
