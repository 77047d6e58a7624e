/*
 * Describes one fan: id, name, profile string and isFollowByMe flag, with empty or false defaults.
 */
package com.valvolia.akoneya.network.pojo.social.fanfollowing

data class FanResultData(
    var userId: Long = 0L,
    var userName: String = "",
    var userProfile: String = "",
    var isFollowByMe: Boolean = false
)
