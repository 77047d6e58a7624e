/*
 * Mutable record of one liking user; every property has a default value.
 */
package com.valvolia.akoneya.network.pojo.social.postlikelist

class LikedUsers(
    var userId: Long = 0,
    var userName: String = "",
    var userProfile: String = "",
    var isFollowByMe: Boolean = false
)
