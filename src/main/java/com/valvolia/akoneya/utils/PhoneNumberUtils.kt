/*
 * Accepts a number only if it matches Android's phone pattern and has at least seven characters.
 */
package com.valvolia.akoneya.utils

import android.util.Patterns

object PhoneNumberUtils {
    fun isValidPhoneNumber(phoneNumber: String): Boolean {
        return Patterns.PHONE.matcher(phoneNumber).matches() && phoneNumber.length >= 7
    }
}
