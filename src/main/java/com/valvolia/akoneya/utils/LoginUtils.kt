/*
 * Reads the login flag and stored user id from the injected PreferenceManager, classifies a login
 * string as email, phone or invalid, reads the device's ANDROID_ID, and rewrites local phone
 * numbers into a "+95" international form.
 */
package com.valvolia.akoneya.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

import com.valvolia.akoneya.ui.uicomponents.model.LoginAccountType

import org.koin.core.KoinComponent
import org.koin.core.inject

object LoginUtils : KoinComponent {
    private val preferenceManager by inject<PreferenceManager>()

    fun isLogin(): Boolean {
        return preferenceManager.getBooleanData("is_login")
    }

    fun checkUser(userId: Long): Boolean {
        return (preferenceManager.getLongData("user_id") == userId)
    }

    fun detectLoginType(emailOrPhone: String): LoginAccountType {
        when {
            // Email is tested before phone, so a string matching both patterns is treated as an
            // email.
            android.util.Patterns.EMAIL_ADDRESS.matcher(emailOrPhone).matches() -> return LoginAccountType.LOGIN_TYPE_EMAIL
            android.util.Patterns.PHONE.matcher(emailOrPhone).matches() -> return LoginAccountType.LOGIN_TYPE_PHONE
            else -> return LoginAccountType.LOGIN_TYPE_INVALID
        }
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Example: "0912345" has a leading 0, which becomes "+95", giving "+95912345"; "123456" has
     * prefix "1234", so "+959" is prepended, giving "+959123456". An empty string fails at index
     * 0, and a string without a leading 0 needs at least four characters for substring.
     */
    fun getPhNoWithValidFormat(phNo: String): String {
        var phNumber = phNo
        val emptyPhNumber = StringBuilder(phNo)
        if (emptyPhNumber[0].toString() == "0") {
            emptyPhNumber.replace(0, 1, "+95")
            phNumber = emptyPhNumber.toString()
        } else {
            val prefix = phNumber.substring(0, 4)
            if (prefix != "+959") {
                phNumber = "+959$phNumber"
            }
        }
        return phNumber
    }
}
