/*
 * Wraps an optional access token, which is null when not supplied.
 */
package com.valvolia.akoneya.network.pojo.authentication

data class ReactivationResult(
    val accessToken: String? = null
)
