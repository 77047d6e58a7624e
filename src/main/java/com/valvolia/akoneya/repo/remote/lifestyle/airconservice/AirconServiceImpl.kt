/*
 * Exposes the air-conditioner service endpoints of ApiInterface as suspend functions that each
 * return an AppResult instead of throwing. Every method follows the same path: check connectivity
 * with isOnline, call one ApiInterface method, and pass its response to handleResponse inherited
 * from BaseImpl. The only shared state is the apiInterface and context given at construction. No
 * method depends on another having run first, so callers may invoke them in any order.
 */
package com.valvolia.akoneya.repo.remote.lifestyle.airconservice

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconService
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceReviewResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconVendorList
import com.valvolia.akoneya.network.requestobjects.airconservice.CreateAirconServiceOrder
import com.valvolia.akoneya.repo.remote.BaseImpl

import java.util.ArrayList

/**
 * The context goes both to BaseImpl and to the connectivity helpers, so the same Context decides
 * online status and builds the offline error.
 */
class AirconServiceImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun getAirconServiceType(): AppResult<BaseResponse<ArrayList<AirconService>>> {
        // Connectivity is checked before any request is built, so when offline no ApiInterface
        // call is made and the caller gets the offline result at once.
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirConServiceTypeList())
            } catch (e: Exception) {
                // Any Exception from the request or from handleResponse becomes an AppResult.Error
                // holding that exception, so callers branch on the result type rather than
                // catching.
                AppResult.Error(e)
            }
        } else {
            // This offline branch returns the helper's result directly, with no try block around
            // it.
            noNetworkConnectivityError(context)
        }
    }

    suspend fun getAirconType(): AppResult<BaseResponse<ArrayList<SetUpDataModel>>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirconTypeList())
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun getAirconPower(): AppResult<BaseResponse<ArrayList<SetUpDataModel>>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirconPowerList())
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The three ids and the nullable name are forwarded unchanged; no defaulting or validation
     * happens here.
     */
    suspend fun getAirconVendorList(areaId: Long, serviceId: Long, typeId: Long, name: String?): AppResult<BaseResponse<AirconVendorList>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirconVendorList(areaId, serviceId, typeId, name))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * A null order object is not rejected here and is passed straight to the API call.
     */
    suspend fun createAirconServiceOrder(createAirconServiceOrder: CreateAirconServiceOrder?): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.createAirconServiceOrder(createAirconServiceOrder))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The rating and comment are not range-checked or trimmed; the values are sent exactly as
     * given.
     */
    suspend fun createAirconReview(airConServiceOrderId: Long, rating: Int, comment: String?): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.createAirconReview(airConServiceOrderId, rating, comment))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The page value is forwarded unchanged, so callers own the page numbering and its starting
     * value.
     */
    suspend fun getAirconServiceOrderHistoryList(customerId: Int, page: Long): AppResult<BaseResponse<AirconServiceOrderHistoryListResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirconServiceOrderList(customerId, page))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun getAirconServiceOrderDetail(orderId: Long): AppResult<BaseResponse<AirconServiceDetailResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getAirconServiceOrderDetail(orderId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun cancelAirconServiceOrder(orderId: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.cancelAirconServiceOrder(orderId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Paging is handled by the caller here as well, through the page argument.
     */
    suspend fun getVendorReviewList(vendorId: Long, page: Long): AppResult<BaseResponse<AirconServiceReviewResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getVendorReviewList(vendorId, page))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }
}
