/*
 * Pairs a nullable emailOrPhone with a nullable otpCode, both private and constructor-set.
 */
package com.valvolia.akoneya.network.requestobjects.authenication

data class OtpVerifyRequest(
    private val emailOrPhone: String?,
    private val otpCode: String?
)
