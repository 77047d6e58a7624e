/*
 * Reads city, list and detail data for car gates as AppResult values. Each of the three methods
 * follows the same order: an offline check that returns early without any request, then the API
 * call handed to the inherited handleResponse, then a catch that turns any Exception into
 * AppResult.Error. The methods share no state beyond apiInterface and context, so they can be
 * called in any order.
 */
package com.valvolia.akoneya.repo.remote.lifestyle.car

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateCitiesListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDetail
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateListResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class CarGateRepoImpl (private val apiInterface: ApiInterface  ,private val context: Context) : BaseImpl(context){

    suspend fun getCarGateCity(): AppResult<BaseResponse<CarGateCitiesListResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            return handleResponse(
                apiInterface.getCarGateCity()
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun getCarGateDetail(id: Long): AppResult<BaseResponse<CarGateDetail>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            return handleResponse(
                apiInterface.getCarGateDetail(id
                )
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * cityId, keyword, page and pageSize go to getCarGateList unchanged and in that order. A null
     * keyword is forwarded as null, and page and pageSize get no range check here.
     */
    suspend fun getCarGateList(cityId:Long ,keyword:String? ,page:Long, pageSize:Long): AppResult<BaseResponse<CarGateListResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            return handleResponse(
                apiInterface.getCarGateList(cityId , keyword , page , pageSize

                )
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
