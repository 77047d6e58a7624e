/*
 * Wraps the login API call in a connectivity check and exception capture, returning an AppResult
 * wrapping a BaseResponse of LoginResult. The device's online state is checked first, and only
 * then is the request sent and its response passed to handleResponse, which is inherited from
 * BaseImpl.
 */
package com.valvolia.akoneya.repo.remote.authentication.login

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.login.LoginResult
import com.valvolia.akoneya.network.requestobjects.authenication.LoginRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class LoginRepositoryImpl(private val apiInterface: ApiInterface, private val context: Context) : BaseImpl(context) {

    suspend fun doLogin(request: LoginRequest?): AppResult<BaseResponse<LoginResult>>
    {
        // When offline, the method returns before any request is made, with the result built by
        // noNetworkConnectivityError.
        return if (isOnline(context))
        {
            try {
                //Handling the api response using the base response
                handleResponse(apiInterface.doLogin(request))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else noNetworkConnectivityError(context)
    }
}
