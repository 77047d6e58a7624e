/*
 * Sends a change-password request to the API after a connectivity check, then turns the Retrofit
 * response into an AppResult through the inherited handleResponse.
 */
package com.valvolia.akoneya.repo.remote.authentication.changepassword

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.requestobjects.authenication.ChangePasswordRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class ChangePasswordRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) :
    BaseImpl(context) {
    suspend fun changePassword(request: ChangePasswordRequest): AppResult<BaseResponse<String>> {
        // When offline, the no-connectivity result is returned at once and no request is made.
        if (!(isOnline(context))) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.changePassword(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
