/*
 * Carries five private nullable registration values; nothing here checks that password and
 * passwordConfirmation match.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class RegisterRequest(
    private val type: String?,
    private val name: String?,
    private val emailOrPhone: String?,
    private val password: String?,
    private val passwordConfirmation: String?
)
