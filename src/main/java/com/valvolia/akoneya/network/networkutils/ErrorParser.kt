/*
 * Gson model for the message field of an error body, which defaults to empty.
 */
package com.valvolia.akoneya.network.networkutils

import com.google.gson.annotations.SerializedName

data class ErrorParser (@SerializedName("message")
                   val message: String = ""
)
