/*
 * Exposes two token calls, reactivating an existing token and refreshing a device token, each
 * guarded by an online check and exception capture. Reactivation reads the response's isSuccessful
 * flag itself and routes it to ResponseUtils, while the refresh call delegates to the inherited
 * handleResponse.
 */
package com.valvolia.akoneya.repo.remote.authentication.reactivation

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.ResponseUtils
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.ReactivationResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class ReactivationRepositoryImpl (private val apiInterface: ApiInterface, private val context: Context) : BaseImpl(context) {



    /** Api to Reactivate the already created Token
     */
    suspend fun reactivateToken(token: String?,empId: String?): AppResult<BaseResponse<ReactivationResult>>
    {
        return if (isOnline(context))
        {
            try {
                val response = apiInterface.reactivateToken(token,empId)

                // The success and error results here are built by ResponseUtils directly, not by
                // handleResponse.
                if (response.isSuccessful)
                {
                    ResponseUtils.handleSuccess(response)
                }else{
                    ResponseUtils.handleError(response)
                }


            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else noNetworkConnectivityError(context)
    }

    /** Api to re-generate the device Token
     */
    suspend fun refreshDeviceToken(id: String?,deviceId : String?,tokenId : String?): AppResult<BaseResponse<ReactivationResult>>
    {
        return if (isOnline(context))
        {
            try {
                //Handling the api response using the base response
                handleResponse(apiInterface.resendDeviceToken(id!!,deviceId!!,tokenId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else noNetworkConnectivityError(context)
    }
}
