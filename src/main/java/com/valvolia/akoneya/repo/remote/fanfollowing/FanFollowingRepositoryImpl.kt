/*
 * Exposes follow, unfollow and paged fan and following list requests as suspend calls that return
 * AppResult. Each method checks connectivity first and, when offline, returns the no-network error
 * without making a request. Otherwise it awaits the matching ApiInterface call and hands the
 * response to the base class's handleResponse. Any Exception from the call or from handleResponse
 * becomes AppResult.Error, so callers get a result value instead of a throw for every such
 * failure.
 */
package com.valvolia.akoneya.repo.remote.fanfollowing

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanListResult
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class FanFollowingRepositoryImpl(private val apiInterface : ApiInterface, private val context : Context):BaseImpl(context) {

    suspend fun doFollow(connectionUserId: Long):AppResult<BaseResponse<FollowUnfollowResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.doFollow(connectionUserId))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun doUnfollow(connectionUserId: Long):AppResult<BaseResponse<FollowUnfollowResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.doUnfollow(connectionUserId))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * userId, pageNumber and fetchType go to the API as given, with no range check here, so
     * whether paging starts at zero or one is up to the endpoint.
     */
    suspend fun fetchFanList(userId: Long, pageNumber: Long,fetchType : String?):AppResult<BaseResponse<FanListResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getFansListByUserId(userId, pageNumber,fetchType))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * This method matches fetchFanList but calls the following-list endpoint, and both results are
     * parsed into FanListResult.
     */
    suspend fun fetchFollowingList(userId: Long, pageNumber: Long,fetchType : String?):AppResult<BaseResponse<FanListResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getFollowingListByUserId(userId, pageNumber,fetchType))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
