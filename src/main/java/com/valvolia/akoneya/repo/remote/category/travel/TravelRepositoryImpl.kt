/*
 * Wraps the travel blog endpoints of the remote API, which list blogs, fetch one blog's detail,
 * save a blog, list saved blogs and delete a saved blog. Every method takes the same path: it
 * checks connectivity with the stored context and, when offline, returns the no-network result
 * without calling the API. Otherwise it passes the response to the inherited handleResponse and
 * turns any thrown exception into an AppResult.Error. The class holds only its two constructor
 * values, so the methods depend on no call order.
 */
package com.valvolia.akoneya.repo.remote.category.travel

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogResult
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogResult
import com.valvolia.akoneya.network.pojo.category.travel.TravelDetailResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class TravelRepositoryImpl(private val apiInterface: ApiInterface, private val context: Context) :
    BaseImpl(context) {
    /**
     * Removes the blog with this id from the saved list; the response body is typed as a plain
     * String.
     */
    suspend fun deleteSavedTravelBlog(id: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.deleteSavedTravelBlog(id))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun getSavedTravelBlogList(userId: Long): AppResult<BaseResponse<SavedTravelBlogResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getSavedTravelBlogList(userId))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * keyword and categoryId are optional filters that go to the API exactly as given, null
     * included.
     */
    suspend fun getTravelBlogList(
        userId: Long,
        keyword: String?,
        categoryId: Long?
    ): AppResult<BaseResponse<TravelBlogResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getTravelBlogList(userId, keyword, categoryId))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun getTravelDetail(id: Long): AppResult<BaseResponse<TravelDetailResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getTravelDetail(id))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * The counterpart of deleteSavedTravelBlog: it saves the blog with this id and also expects a
     * String body.
     */
    suspend fun makeTravelBlogSave(id: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.saveTravelBlog(id))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
