/*
 * Turns two network calls into AppResult values: fetchImageSliderData reads ImageSliderResultData
 * through apiInterface.fetchCategory, and fetchNewsList reads one page of NewsListResult for a
 * given newsType. Both methods first check connectivity against the shared context, then pass the
 * raw call result to the inherited handleResponse. Any thrown Exception becomes AppResult.Error,
 * so callers get a value rather than an exception.
 */
package com.valvolia.akoneya.repo.remote.home

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageSliderResultData
import com.valvolia.akoneya.network.pojo.newslist.NewsListResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class HomeRepositoryImpl(private val apiInterface: ApiInterface,
                         private val context:Context)
    : BaseImpl(context) {


    suspend fun fetchImageSliderData(
    ): AppResult<BaseResponse<ImageSliderResultData>> {

        // When offline, the API is never called; the returned error result is built from context.
        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            return handleResponse(
                apiInterface.fetchCategory(
                )
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun fetchNewsList(
        newsType: String?,
        page: Long,
    ): AppResult<BaseResponse<NewsListResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        // An exception thrown by the request or by handleResponse lands in the catch below, so a
        // failed request still returns an AppResult.Error.
        return try {
            return handleResponse(
                apiInterface.fetchNewsList(
                    newsType , page
                )
            )
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

}
