/*
 * Wraps food blog endpoints on the network API as suspend calls: fetching lists, detail, saved
 * items and categories, and saving or deleting a saved blog. Each method first checks connectivity
 * with isOnline(context); if offline, it returns noNetworkConnectivityError(context) without
 * making a request. If online, it passes the API call's result to handleResponse. Any Exception
 * thrown on that path becomes AppResult.Error, so callers always get an AppResult back rather than
 * an exception.
 */
package com.valvolia.akoneya.repo.remote.category.foodblog

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogDetailResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodCategoryResult
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The same context goes to BaseImpl and to the connectivity helpers; handleResponse is not
 * declared here, so it comes from BaseImpl.
 */
class FoodBlogRepositoryImpl(private val apiInterface: ApiInterface, private val context:Context): BaseImpl(context) {
    /**
     * keyWord and categoryId may be null and are passed to the API unchanged, so any filtering
     * they imply is left to the API side.
     */
    suspend fun getFoodBlogList(id: Long, keyWord: String?, categoryId: Long?):
            AppResult<BaseResponse<FoodBlogResult>>
    {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.getFoodBlogList(id, keyWord, categoryId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }

    suspend fun getFoodBlogDetail(id: Long): AppResult<BaseResponse<FoodBlogDetailResult>> {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.getFoodBlogDetail(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }

    /**
     * Takes the same path as the other methods but calls getSavedFoodBlogList, returning the same
     * FoodBlogResult type as the full list.
     */
    suspend fun getSavedTravelBlogList(id: Long):AppResult<BaseResponse<FoodBlogResult>> {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.getSavedFoodBlogList(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }

    /**
     * Save and delete share a String payload type and differ only in the API call made with the
     * id.
     */
    suspend fun makeFoodBlogSave(id: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.saveFoodBlog(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }

    suspend fun deleteSavedFoodBlog(id: Long): AppResult<BaseResponse<String>> {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.deleteSavedFoodBlog(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }

    /**
     * Takes no parameters and fetches the full category list.
     */
    suspend fun getFoodCategoryList(): AppResult<BaseResponse<FoodCategoryResult>> {
        return if (isOnline(context))
            try {
                handleResponse(apiInterface.getFoodCategoryList())
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        else noNetworkConnectivityError(context)
    }
}
