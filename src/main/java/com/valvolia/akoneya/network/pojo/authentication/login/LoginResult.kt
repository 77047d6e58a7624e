/*
 * Pairs an optional User with an optional access token, both defaulting to null.
 */
package com.valvolia.akoneya.network.pojo.authentication.login

data class LoginResult(
    val user: User? = null,
    val accessToken: String? = null
)
