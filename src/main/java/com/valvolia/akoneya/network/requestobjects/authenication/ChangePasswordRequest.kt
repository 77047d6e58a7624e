/*
 * Carries a password change for one account id as private values set only by the constructor.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class ChangePasswordRequest(
    private val id: Long,
    private val currentPassword: String,
    private val newPassword: String,
    private val confirmNewPassword: String,
)
