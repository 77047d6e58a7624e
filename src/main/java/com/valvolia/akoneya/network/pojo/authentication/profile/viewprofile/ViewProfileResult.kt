package com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile

/**
 * user is null when the key is absent.
 */
data class ViewProfileResult(
    val user: ViewUser? = null
)
