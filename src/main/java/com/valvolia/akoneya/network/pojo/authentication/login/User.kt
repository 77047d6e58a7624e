/*
 * User profile fields, each nullable and defaulting to null, so construction needs no arguments.
 */
package com.valvolia.akoneya.network.pojo.authentication.login

data class User(
    val id: Long? = null,
    val name: String? = null,
    val image: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val loginType: String? = null,
)
