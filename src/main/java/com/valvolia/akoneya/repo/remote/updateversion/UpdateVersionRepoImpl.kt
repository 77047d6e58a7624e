/*
 * Asks the remote API about an app version for a given platform and wraps the outcome in
 * AppResult. The raw response goes through handleResponse from BaseImpl, and any exception thrown
 * by the request becomes AppResult.Error, so callers receive a value rather than a throw.
 */
package com.valvolia.akoneya.repo.remote.updateversion

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.AppVersion
import com.valvolia.akoneya.repo.remote.BaseImpl

class UpdateVersionRepoImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context){
    suspend fun checkUpdateVersion(versionName: String, platform: String): AppResult<BaseResponse<AppVersion>> {
        // The connectivity check runs first, so no request is made while offline.
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.checkUpdateVersion(versionName, platform))
        } catch (exception: Exception) {
            AppResult.Error(exception)
        }
    }
}
