/*
 * Holds optional strings for photos, quote and names, plus three totals that default to zero.
 */
package com.valvolia.akoneya.network.pojo.social.socialmytimeline

data class SocialProfileResult (
    val coverPhoto: String? = null,
    val quote: String? = null,
    val totalFan: Int = 0,
    val totalFollower: Int = 0,
    val totalPost: Int=0,
    val userName: String? = null,
    val userProfile: String? = null,
    var isFollowed: Boolean?=false
)
