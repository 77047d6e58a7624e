/*
 * Submits an OTP verification request when the device is online and returns the outcome as an
 * AppResult wrapping a BaseResponse of OtpVerifyResult. It follows the same sequence as login:
 * connectivity check, API call, handleResponse from BaseImpl, with exceptions turned into
 * AppResult.Error.
 */
package com.valvolia.akoneya.repo.remote.authentication.otpverify

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.otpverify.OtpVerifyResult
import com.valvolia.akoneya.network.requestobjects.authenication.OtpVerifyRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class OtpVerifyRepositoryImpl (private val apiInterface: ApiInterface, private val context: Context) : BaseImpl(context) {

    suspend fun doOtpVerify(request: OtpVerifyRequest?): AppResult<BaseResponse<OtpVerifyResult>>{
        // The nullable request is forwarded unchanged, with no null check in this method.
        return if (isOnline(context))
        {
            try {
                //Handling the api response using the base response
                handleResponse(apiInterface.doOtpVerify(request))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else noNetworkConnectivityError(context)
    }
}
