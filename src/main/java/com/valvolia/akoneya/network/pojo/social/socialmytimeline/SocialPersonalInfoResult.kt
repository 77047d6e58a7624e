/*
 * Groups four optional strings: gender, birth date, bio and address, all null by default.
 */
package com.valvolia.akoneya.network.pojo.social.socialmytimeline

data class SocialPersonalInfoResult (
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val bio: String? = null,
    val address: String? = null
)
