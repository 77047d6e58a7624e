package com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile

/**
 * Every field is nullable with a null default, so none is guaranteed present.
 */
data class ViewUser(
    val name: String? = null,
    val image: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val gender: String? = null,
    val dateOfBirth: String? = null,
    val bio: String? = null,
    val address: String? = null
)
