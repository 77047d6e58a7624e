/*
 * Wraps one private SharedPreferences file in typed getters and setters. Each setter commits its
 * own edit with apply(), and each getter returns a fixed default when the key is absent.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.content.SharedPreferences

class PreferenceManager(val context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("AKHONEYA", Context.MODE_PRIVATE)

    fun deleteAllData() {
        preferences.edit().clear().apply()
    }

    /**
     * Resets the login keys to the values the getters return for missing keys (false, empty
     * string, -1). It does this as five separate edits.
     */
    fun deleteLoginData() {
        setBooleanData("is_login", false)
        setStringData("username", "")
        setLongData("user_id", -1)
        setStringData("user_token", "")
        setStringData("user_image_url", "")
    }

    fun getBooleanData(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun getIntegerData(key: String): Int {
        return preferences.getInt(key, -1)
    }

    /**
     * Unlike getBooleanData, an unset key reads as true here.
     */
    fun getIsFirstTime(key: String): Boolean {
        return preferences.getBoolean(key, true)
    }

    fun getLongData(key: String): Long {
        return preferences.getLong(key, -1)
    }

    /**
     * Returns the empty string, not null, when the key is missing.
     */
    fun getStringData(key: String): String? {
        return preferences.getString(key, "")
    }

    fun setBooleanData(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun setIntegerData(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun setLongData(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun setStringData(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
