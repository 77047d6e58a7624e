/*
 * Fetches the list of fuel providers and the fuel rates of one provider through the API interface,
 * and reports each outcome as an AppResult. Both methods take the same path. They check
 * connectivity with the stored context, call the suspending API method, and pass its response to
 * the inherited handleResponse. Any Exception thrown along the way becomes AppResult.Error, so the
 * caller gets a result value instead.
 */
package com.valvolia.akoneya.repo.remote.category.fuel

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.fuel.FuelProviderResult
import com.valvolia.akoneya.network.pojo.category.fuel.FuelRateResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class FuelRateRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun fetchFuelProviderList(): AppResult<BaseResponse<FuelProviderResult>> {
        // When the device is offline, the no-connectivity error is returned at once and no request
        // is sent.
        if (!isOnline(context))
            return noNetworkConnectivityError(context = context)

        return try {
            handleResponse(
                apiInterface.getFuelProvider()
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * providerId goes to getFuelRateByProviderId unchanged, after the same offline check as the
     * provider list.
     */
    suspend fun fetchFuelRateListByProviderId(providerId: Long): AppResult<BaseResponse<FuelRateResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context = context)

        return try {
            handleResponse(
                apiInterface.getFuelRateByProviderId(providerId)
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }


}
