/*
 * Holds a new password and its confirmation for one email-or-phone identifier.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class CreatePasswordRequest(
    private val emailOrPhone: String,
    private val password: String,
    private val passwordConfirmation: String
)
