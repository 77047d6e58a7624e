/*
 * Wraps each real-estate request on ApiInterface in one repeated guard and hands the caller an
 * AppResult instead of letting failures escape. Each method first asks isOnline with the stored
 * context. When that is false, the API is never touched and the value built by
 * noNetworkConnectivityError is returned. Otherwise the suspend call runs and its response goes
 * through handleResponse inherited from BaseImpl, while any Exception thrown along the way is
 * returned as AppResult.Error. The class holds only two read-only references, so its methods need
 * no particular call order.
 */
package com.valvolia.akoneya.repo.remote.lifestyle.realestate

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSavedResult
import com.valvolia.akoneya.repo.remote.BaseImpl

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The same context is given to BaseImpl and kept here for the connectivity checks made before
 * every request.
 */
class RealEstateRepoImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {
    suspend fun getBuildingTypeData(): AppResult<BaseResponse<ArrayList<SetUpDataModel>>> {
        // The check comes before the try block, so an offline device gets the no-network result
        // rather than a caught exception. For example, getRealEstateList(2) while offline returns
        // noNetworkConnectivityError(context) and never calls getRealEstateList.
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getBuildingTypeList()
                // The raw API result is not returned directly; handleResponse decides the
                // AppResult for both success and server-side failure.
                handleResponse(result)
            } catch (e: Exception) {
                // The catch turns an Exception from the call, or from handleResponse, into an
                // error result, so callers branch on AppResult and need no try block of their own.
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The form-part map and page are forwarded unchanged; no check is made here on an empty map or
     * on the page value.
     */
    suspend fun getRealEstateSearchList(map: HashMap<String, RequestBody>, page: Long): AppResult<BaseResponse<RealEstateResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getRealEstateSearchResult(map, page)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun getRealEstateList(page: Long): AppResult<BaseResponse<RealEstateResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getRealEstateList(page)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Both page and lastId go to the server as given, and nothing here relates one to the other.
     */
    suspend fun getRealEstateTimelineList(page: Long, lastId: Long): AppResult<BaseResponse<RealEstateResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getRealEstateTimelineList(page, lastId)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Saved items come back as RealEstateSavedResult, a different payload type from the plain list
     * methods, though the guard is identical.
     */
    suspend fun getRealEstateSaveItemList(page: Long): AppResult<BaseResponse<RealEstateSavedResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getRealEstateSavedItemList(page)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    suspend fun getRealEstateDetail(id: Long): AppResult<BaseResponse<RealEstateDetailResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.getRealEstateDetail(id)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Only the id is sent, and the response body is typed as a String in BaseResponse.
     */
    suspend fun saveRealEstateItem(id: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.saveRealEstateItem(id)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The guard matches saveRealEstateItem, so a failed delete is reported through AppResult and
     * never thrown.
     */
    suspend fun deleteSavedRealEstateItem(id: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.deleteSavedRealEstate(id)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Text fields travel as RequestBody values keyed by name, and images as separate multipart
     * parts. An empty imageList is passed through as is.
     */
    suspend fun uploadRealEstateItem(request: HashMap<String, RequestBody>, imageList: ArrayList<MultipartBody.Part>): AppResult<BaseResponse<RealEstateDetailResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.uploadRealEstateItem(request, imageList)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Editing sends the id plus the same map and image parts as an upload and returns the same
     * detail type.
     */
    suspend fun editRealEstateItem(id: Long, request: HashMap<String, RequestBody>, imageList: ArrayList<MultipartBody.Part>): AppResult<BaseResponse<RealEstateDetailResult>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.editRealEstateItem(id, request, imageList)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Removes a listing by realEstateId, which is forwarded to the API unchanged.
     */
    suspend fun deleteRealEstate(realEstateId: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                val result = apiInterface.deleteRealEstate(realEstateId)
                handleResponse(result)
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

}
