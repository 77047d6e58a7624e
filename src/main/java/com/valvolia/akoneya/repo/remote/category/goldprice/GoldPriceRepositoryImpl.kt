/*
 * Fetches the current gold price through the API interface and returns it as an AppResult. When
 * the device is offline it returns a no-connectivity error without calling the API.
 */
package com.valvolia.akoneya.repo.remote.category.goldprice

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.goldprice.GoldPriceResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class GoldPriceRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun fetchGoldPrice(): AppResult<BaseResponse<GoldPriceResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context = context)

        return try {
            handleResponse(
                apiInterface.getGoldPrice()
            )
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

}
