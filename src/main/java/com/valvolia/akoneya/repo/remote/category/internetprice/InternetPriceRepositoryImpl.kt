/*
 * Fetches internet price lists and the list of internet speeds through the API interface. Each
 * method checks connectivity first and returns a no-connectivity error when offline. Otherwise it
 * sends the response through the inherited handleResponse. A thrown Exception is turned into
 * AppResult.Error.
 */
package com.valvolia.akoneya.repo.remote.category.internetprice

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceResult
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetSpeedListResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class InternetPriceRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    /**
     * id is passed unchanged to getInternetPriceList, and only once the device is online.
     */
    suspend fun fetchInternetPriceList(id: Long): AppResult<BaseResponse<InternetPriceResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context = context)

        return try {
            handleResponse(
                apiInterface.getInternetPriceList(id)
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Needs no argument and follows the same offline check, request, and wrap steps as
     * fetchInternetPriceList.
     */
    suspend fun fetchInternetSpeedList(): AppResult<BaseResponse<InternetSpeedListResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context = context)

        return try {
            handleResponse(
                apiInterface.getInternetSpeedList()
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

}
