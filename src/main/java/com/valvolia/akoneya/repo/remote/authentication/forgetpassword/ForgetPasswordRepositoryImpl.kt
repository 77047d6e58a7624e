/*
 * Covers the forgotten-password requests: the first request, asking for an OTP, and setting a new
 * password. Each suspend method checks connectivity first and returns the no-connectivity result
 * when offline. Otherwise it calls one ApiInterface endpoint and passes the Retrofit response to
 * the inherited handleResponse, so a 401 also triggers the login redirect. The class holds no
 * state between calls and enforces no order among them.
 */
package com.valvolia.akoneya.repo.remote.authentication.forgetpassword

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.register.ForgetPasswordResult
import com.valvolia.akoneya.network.requestobjects.authenication.CreatePasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.ForgetPasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.OTPRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class ForgetPasswordRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) :
    BaseImpl(context) {

    suspend fun doForgetPassword(request: ForgetPasswordRequest): AppResult<BaseResponse<ForgetPasswordResult>> {
        if (!(isOnline(context))) {
            return noNetworkConnectivityError(context)
        }
        return try {
            // The ForgetPasswordRequest is sent to the checkRegister endpoint, and the body of the
            // reply is typed as ForgetPasswordResult.
            val response = apiInterface.checkRegister(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun requestOTP(request: OTPRequest): AppResult<BaseResponse<Any>> {
        if (!(isOnline(context))) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.requestOTP(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun createNewPassword(request: CreatePasswordRequest): AppResult<BaseResponse<String>> {
        if (!(isOnline(context))) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.createNewPassword(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
