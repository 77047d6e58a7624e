/*
 * Gives remote repositories shared code that turns Retrofit responses and exceptions into
 * AppResult values, using the Context for timeout results and login redirects.
 */
package com.valvolia.akoneya.repo.remote

import android.content.Context
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.ResponseUtils
import com.valvolia.akoneya.network.networkutils.timeOutError
import com.valvolia.akoneya.ui.uiextension.redirectToLoginScreen
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.Response

open class BaseImpl(private val context: Context) {

    fun <T> handleError(e: Exception): AppResult<T> {
        return when (e) {
            is SocketTimeoutException -> {
                context.timeOutError()
            }
            else -> {
                AppResult.Error(e)
            }
        }
    }

    fun <T> handleResponse(response: Response<T>): AppResult<T> {
        return if (response.isSuccessful) {
            ResponseUtils.handleSuccess(response)
        } else {
            // A 401 reply first sends the user to the login screen, then still returns the error
            // result built by ResponseUtils.handleError.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                context.redirectToLoginScreen()
            }
            ResponseUtils.handleError(response)
        }
    }

}
