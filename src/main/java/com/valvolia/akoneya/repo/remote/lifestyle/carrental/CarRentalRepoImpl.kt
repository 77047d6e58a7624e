/*
 * Wraps each car rental endpoint of ApiInterface in a suspend call that returns an AppResult
 * instead of throwing. Every method takes the same path: it checks connectivity with isOnline and
 * returns noNetworkConnectivityError when offline, otherwise it calls the endpoint and passes the
 * response to handleResponse. Any Exception thrown along the way is wrapped as AppResult.Error.
 * The class keeps no mutable state of its own beyond the injected apiInterface and context, so its
 * methods need no particular call order.
 */
package com.valvolia.akoneya.repo.remote.lifestyle.carrental

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveResult
import com.valvolia.akoneya.repo.remote.BaseImpl

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The same context is handed to BaseImpl and kept here for the connectivity checks and offline
 * errors.
 */
class CarRentalRepoImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    //save or un-save car rental item
    suspend fun saveCarRentalItem(id: Long): AppResult<BaseResponse<String>> {
        // Returning early means no request is attempted while offline, and the caller gets an
        // error result built from context.
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            // An Exception from the endpoint call or from handleResponse becomes AppResult.Error,
            // so callers only ever branch on the result.
            handleResponse(apiInterface.saveCarRentalItem(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Follows the same flow as saveCarRentalItem, but against the unsavedCarRental endpoint.
     */
    suspend fun unSaveCarRentalItem(id: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.unsavedCarRental(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    //get saved car rental list
    suspend fun getCarRentalSavedList(
        pageNumber: Long
    ): AppResult<BaseResponse<CarRentalSaveResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            // pageNumber is forwarded unchanged, with no range check here.
            handleResponse(apiInterface.getCarRentalSavedItemList(pageNumber))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    //get car rental list
    suspend fun getCarRentalTimelineList(
        pageNumber: Long,
        sortType: Long
    ): AppResult<BaseResponse<CarRentalListResult>> {
        // sortType is passed through as given, alongside pageNumber.
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getCarRentalTimelineList(pageNumber, sortType))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Same paging call as the timeline list but without a sort type, and it returns the same
     * CarRentalListResult.
     */
    suspend fun getCarRentalList(
        pageNumber: Long
    ): AppResult<BaseResponse<CarRentalListResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getCarRentalList(pageNumber))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    suspend fun getCarRentalDetail(
        id: Long
    ): AppResult<BaseResponse<CarRentalDetailResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getCarRentalDetail(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * The nullable map of request bodies is forwarded as is together with id, so a null map
     * reaches ApiInterface unchanged.
     */
    suspend fun getCarRentalSearchList(
        map: HashMap<String, RequestBody>?,
        id: Long
    ): AppResult<BaseResponse<CarRentalListResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getCarRentalSearchResult(map, id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Text fields travel in map and files in list; both may be null and neither is inspected
     * before sending.
     */
    suspend fun uploadCarRentalItem(
        map: HashMap<String, RequestBody>?,
        list: ArrayList<MultipartBody.Part>?
    ): AppResult<BaseResponse<CarRentalDetailResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.uploadCarRentalItem(map, list))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Takes no input and yields the car type entries as SetUpDataModel items.
     */
    suspend fun getCarTypeData(): AppResult<BaseResponse<ArrayList<SetUpDataModel>>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.getCarTypeList())
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Sends the same kind of form fields and file parts as uploadCarRentalItem, tied to an
     * existing item by id.
     */
    suspend fun editCarRentalItem(
        id: Long,
        map: HashMap<String, RequestBody>?,
        list: ArrayList<MultipartBody.Part>?
    ): AppResult<BaseResponse<CarRentalDetailResult>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.editCarRentalItem(id, map, list))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

    /**
     * Removes the item with this id and returns a string payload like save and un-save do.
     */
    suspend fun deleteCanRental(
        id: Long
    ): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) return noNetworkConnectivityError(context)
        return try {
            handleResponse(apiInterface.deleteCarRental(id))
        } catch (ex: Exception) {
            AppResult.Error(ex)
        }
    }

}
