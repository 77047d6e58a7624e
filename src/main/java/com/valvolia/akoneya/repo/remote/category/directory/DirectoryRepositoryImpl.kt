/*
 * Fetches directory data from the remote API (categories, detail listings, subcategories, zones
 * and townships) and wraps each answer in an AppResult. Every method follows the same path: it
 * checks connectivity with isOnline and returns the no-network error early when offline. Otherwise
 * it calls the matching suspend ApiInterface method and passes the response to the inherited
 * handleResponse. Exceptions raised along the way are returned as AppResult.Error, so callers get
 * a result value instead of a throw. The class keeps no state beyond the injected API and Context,
 * so the methods need no particular call order.
 */
package com.valvolia.akoneya.repo.remote.category.directory

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailResult
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.DirectoryZoneResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.TownshipResult
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The Context goes to BaseImpl and is also kept here, for the connectivity check and for building
 * the offline error result.
 */
class DirectoryRepositoryImpl(
        private val apiInterface: ApiInterface,
        private val context: Context
) : BaseImpl(context) {

    suspend fun getDirectoryCategory(categoryId: Long): AppResult<BaseResponse<DirectoryCategoryResult>> {
        return when {
            // When the device is offline, the API is never called, so no request is made and the
            // try block is skipped entirely.
            !isOnline(context) -> noNetworkConnectivityError(context)
            else -> {
                try {
                    handleResponse(apiInterface.getDirectoryCategory(categoryId))
                } catch (e: Exception) {
                    // Both failures thrown by the API call and failures thrown inside
                    // handleResponse end up here as an Error result instead of propagating.
                    AppResult.Error(e)
                }
            }
        }
    }

    /**
     * The query may be null and is forwarded unchanged, and the four ids go to the API exactly as
     * given, with no checks on their range.
     */
    suspend fun getDirectoryDetail(
        categoryId: Long,
        subcategoryId: Long,
        zoneId: Long,
        query: String?,
        townshipId: Long
    ): AppResult<BaseResponse<DirectoryDetailResult>> {
        return when {
            !isOnline(context) -> noNetworkConnectivityError(context)
            else -> {
                try {
                    handleResponse(
                        apiInterface.getDirectoryDetail(
                            categoryId,
                            subcategoryId,
                            zoneId,
                            query,
                            townshipId
                        )
                    )
                } catch (e: Exception) {
                    AppResult.Error(e)
                }
            }
        }
    }

    suspend fun getDirectorySubCategory(
        categoryId: Long,
        subcategoryId: Long
    ): AppResult<BaseResponse<DirectorySubcategoryResult>> {
        return when {
            !isOnline(context) -> noNetworkConnectivityError(context)
            else -> {
                try {
                    // Both ids are forwarded in the same order they were received.
                    handleResponse(apiInterface.getDirectorySubCategory(categoryId, subcategoryId))
                } catch (e: Exception) {
                    AppResult.Error(e)
                }
            }
        }
    }

    suspend fun getTownshipList(zoneId: Long): AppResult<BaseResponse<TownshipResult>> {
        return when {
            !isOnline(context) -> noNetworkConnectivityError(context)
            else -> {
                try {
                    // The zone id is the only filter sent for the township lookup.
                    handleResponse(apiInterface.getTownshipList(zoneId))
                } catch (e: Exception) {
                    AppResult.Error(e)
                }
            }
        }
    }

    suspend fun getZoneList(): AppResult<BaseResponse<DirectoryZoneResult>> {
        return when {
            !isOnline(context) -> noNetworkConnectivityError(context)
            else -> {
                try {
                    // This call takes no arguments, so connectivity is the only condition checked
                    // before the request.
                    handleResponse(apiInterface.getZoneList())
                } catch (e: Exception) {
                    AppResult.Error(e)
                }
            }
        }
    }
}
