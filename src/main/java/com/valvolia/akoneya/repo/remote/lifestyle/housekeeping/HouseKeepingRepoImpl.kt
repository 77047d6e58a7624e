/*
 * Wraps housekeeping and lifestyle-comment requests from ApiInterface as suspend calls that each
 * return an AppResult. Every method takes the same path: it checks connectivity with isOnline and
 * returns noNetworkConnectivityError early when offline, otherwise calls the matching apiInterface
 * method, passes the reply to handleResponse from BaseImpl, and turns any thrown Exception into
 * AppResult.Error. The class holds no state beyond the injected apiInterface and context, so calls
 * are independent and need no order, though each must run inside a coroutine.
 */
package com.valvolia.akoneya.repo.remote.lifestyle.housekeeping

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.DesireTime
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeeperDetail
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackageResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendorList
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentRequest
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.SubmitCompanyHouseKeepingOrderRequest
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The context is kept here for the connectivity checks and also passed to BaseImpl.
 */
class HouseKeepingRepoImpl(private val apiInterface: ApiInterface, private val context: Context)
    : BaseImpl(context) {

    /**
     * Fetches the list of duration values; the Int list is passed on as the server returns it.
     */
    suspend fun getDurations(): AppResult<BaseResponse<ArrayList<Int>>> {
        // The check runs first, so no request is sent while offline and the caller gets the
        // connectivity error instead of a network exception.
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getDuration()
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Fetches the DesireTime options, using the same offline check and error wrapping as
     * getDurations.
     */
    suspend fun getTimesList(): AppResult<BaseResponse<ArrayList<DesireTime>>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getTimesList()
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The id picks the parent category whose company subcategories are listed.
     */
    suspend fun getHouseKeepingSubCategory(id: Long): AppResult<BaseResponse<ArrayList<HouseKeepingCompanyCategory>>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getHouseKeepingSubCategory(id)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The id is passed straight through to the service-type lookup, with no check on its value.
     */
    suspend fun getHouseKeepingServiceTypes(id: Long): AppResult<BaseResponse<ArrayList<HouseKeepingService>>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getHouseKeepingServiceTypes(id)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Reads one housekeeper's detail through the vendor-detail endpoint.
     */
    suspend fun getHouseKeeperDetail(id: Long): AppResult<BaseResponse<HouseKeeperDetail>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getHouseKeeperVendorDetail(id)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Submits an order built as a SubmitFreelancerHouseKeepingOrderRequest; company orders go
     * through createHouseKeepingCompanyOrder instead, which uses a different request type.
     */
    suspend fun createHouseKeepingOrder(request: SubmitFreelancerHouseKeepingOrderRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.createHouseKeepingOrder(request)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Company counterpart of createHouseKeepingOrder, with a result of the same
     * BaseResponse<String> shape.
     */
    suspend fun createHouseKeepingCompanyOrder(request: SubmitCompanyHouseKeepingOrderRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.createHouseKeepingCompanyOrder(request)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Loads the detail of one existing order by its id.
     */
    suspend fun getHouseKeepingOrderDetail(id: Long): AppResult<BaseResponse<HouseKeepingDetailResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getHouseKeepingOrderDetail(id)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * All five filter ids are passed to the endpoint in the order of this method's own parameters,
     * so callers must not swap them.
     */
    suspend fun getHouseKeepingVendorList(categoryId: Long, subCategoryId: Long,
                                          districtId: Long, dateId: Long, durationId: Long)
            : AppResult<BaseResponse<HouseKeepingVendorList>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getHouseKeepingVendorList(categoryId, subCategoryId, districtId, dateId, durationId)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The page number and customer id are forwarded unchanged, so page-numbering rules are left to
     * the endpoint.
     */
    suspend fun getHouseKeepingOrderHistoryList(page: Int, customerId: Long):
            AppResult<BaseResponse<AirconServiceOrderHistoryListResult>>{
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getAirconServiceOrderList(page, customerId)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The orderId goes straight to the cancel call, and its String result is wrapped like any
     * other reply.
     */
    suspend fun cancelHouseKeepingOrder(
        orderId: Long
    ): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.cancelAirconServiceOrder(orderId)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The four ids are forwarded in the same order as this method's parameters to look up one
     * company package.
     */
    suspend fun getCompanyPackage(companyId: Long,
                                  categoryId: Long, serviceId: Long, packageId: Long): AppResult<BaseResponse<HouseKeepingPackageResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(
                apiInterface.getCompanyPackage(companyId, categoryId, serviceId, packageId)
            )
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * The id selects whose comments are listed; comment create, update and delete below all take
     * this same id first.
     */
    suspend fun getLifestyleCommentList(id: Long): AppResult<BaseResponse<ArrayList<LifestyleCommentResult>>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getLifeStyleComments(id))
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    suspend fun createComment(id: Long, request: LifestyleCommentRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            // The API method takes the request before the id, which is the reverse of this
            // method's parameters, so a change to either signature must keep the two matched.
            handleResponse(apiInterface.createComment(request, id))
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Both the owner id and the commentId are needed to delete one comment.
     */
    suspend fun deleteComment(id: Long, commentId: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.deleteLifeStyleComment(id, commentId))
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }

    /**
     * Combines the id, commentId and a new LifestyleCommentRequest, in that order, to replace an
     * existing comment's content.
     */
    suspend fun updateComment(id: Long, commentId: Long, request: LifestyleCommentRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.updateLifeStyleComment(id, commentId, request))
        } catch (error: Exception) {
            AppResult.Error(error)
        }
    }
}
