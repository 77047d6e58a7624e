/*
 * Fetches terms-and-conditions data as an AppResult. It checks connectivity first, passes the API
 * response to the inherited handleResponse, and wraps any thrown Exception in AppResult.Error.
 */
package com.valvolia.akoneya.repo.remote.lifestyle

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.TermsAndConditionsResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class PointImpl(private val apiInterface: ApiInterface ,private val context: Context)  : BaseImpl(context){

    /**
     * page is passed to the API unchanged, including null; this method does no checking of its own
     * on it.
     */
    suspend fun getServiceTermsAndConditions(page:String?): AppResult<BaseResponse<TermsAndConditionsResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            return handleResponse(
                apiInterface.getServiceTermsAndConditions(page
                )
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
