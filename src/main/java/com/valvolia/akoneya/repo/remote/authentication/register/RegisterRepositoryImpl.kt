/*
 * Registers a new user through the remote API and returns the outcome as an AppResult. doRegister
 * checks connectivity first. When online, it sends the request and passes the response to
 * handleResponse, inherited from BaseImpl. Any exception thrown along that path is returned as
 * AppResult.Error instead of propagating.
 */
package com.valvolia.akoneya.repo.remote.authentication.register

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.register.RegisterResult
import com.valvolia.akoneya.network.requestobjects.authenication.RegisterRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The same context goes to BaseImpl, the isOnline check and the offline error.
 */
class RegisterRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun doRegister(request: RegisterRequest): AppResult<BaseResponse<RegisterResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.doRegister(request))
            } catch (exception: Exception) {
                AppResult.Error(exception = exception)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }
}
