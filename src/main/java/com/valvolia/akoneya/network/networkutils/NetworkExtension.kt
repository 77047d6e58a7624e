/*
 * Helpers for building log tags and ready-made network errors.
 */
package com.valvolia.akoneya.network.networkutils

import android.content.Context

import com.valvolia.akoneya.R

/**
 * Uses the class's simple name cut to 23 characters; for example, a 30-character name keeps only
 * its first 23.
 */
val Any.TAG:String
get() {
    val tag = javaClass.simpleName
    return if (tag.length <= 23) {
        tag
    } else {
        tag.substring(0, 23)
    }
}

fun noNetworkConnectivityError(context: Context) = AppResult.Error(Exception("9"))
fun Context.timeOutError() = AppResult.Error(Exception(resources.getString(R.string.txt_time_out)))
