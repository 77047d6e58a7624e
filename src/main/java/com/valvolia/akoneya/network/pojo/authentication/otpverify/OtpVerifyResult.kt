package com.valvolia.akoneya.network.pojo.authentication.otpverify

/**
 * isVerified stays null when the key is absent.
 */
data class OtpVerifyResult(
    val isVerified: Boolean? = null
)
