/*
 * Sealed result of a call: Success wraps the data, and Error wraps an exception together with a
 * message.
 */
package com.valvolia.akoneya.network.networkutils

import com.google.gson.stream.MalformedJsonException

import java.net.UnknownHostException

sealed class AppResult<out T>{

    data class Success<out T> ( val successData: T) : AppResult<T>()

    /**
     * Unknown-host and malformed-JSON errors get the fixed message "8". All others use the
     * localized message, which must be non-null.
     */
    class Error (val exception: Exception,
                 val message: String = if (exception is UnknownHostException || exception is MalformedJsonException)
                     "8"
                 else
                     exception.localizedMessage!!
    ) : AppResult<Nothing>()

}
