/*
 * Carries login details as private immutable properties that callers set only through the
 * constructor.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

/**
 * Only deviceOsType is required; every other argument may be null but has no default, so each must
 * still be passed.
 */
data class LoginRequest(
    private val loginType: String?,
    private val phone: String?,
    private val email: String?,
    private val password: String?,
    private val emailId: String?,
    private val facebookId: String?,
    private val name: String?,
    private val image: String?,
    private val deviceId: String?,
    private val deviceToken: String?,
    private val deviceOsType: String
)
