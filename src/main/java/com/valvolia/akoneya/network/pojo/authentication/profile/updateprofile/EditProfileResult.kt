package com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile

/**
 * Answer of the profile and profile photo updates; profileImage is the stored photo URL.
 */
data class EditProfileResult(
    val profileImage: String? = null
)
