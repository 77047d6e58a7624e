/*
 * Sends a logout for the given token ID only when the device is online. The response goes through
 * the inherited handleResponse, and any Exception thrown by the call becomes AppResult.Error.
 */
package com.valvolia.akoneya.repo.remote.authentication.logout

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.repo.remote.BaseImpl

class LogoutRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun doLogout(tokenId: String?): AppResult<BaseResponse<String>>
    {
        return if (isOnline(context))
        {
            try {
                //Handling the api response using the base response
                handleResponse(apiInterface.logout(tokenId))
            } catch (e: Exception) {
                // A null tokenId is passed straight to the API call, and failures of that call are
                // returned here instead of propagating to the caller.
                AppResult.Error(e)
            }
        } else noNetworkConnectivityError(context)
    }
}
