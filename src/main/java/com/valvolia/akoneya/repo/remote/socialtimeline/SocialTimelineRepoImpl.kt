/*
 * Wraps the social-timeline endpoints of ApiInterface in suspend functions that each return an
 * AppResult instead of throwing. Every method follows one path. It checks connectivity with
 * isOnline and returns noNetworkConnectivityError before any request when offline; otherwise it
 * awaits the ApiInterface call and passes the result to handleResponse. An Exception thrown by the
 * call or by handleResponse becomes AppResult.Error. The methods share only the injected
 * ApiInterface and Context, so no call order is needed.
 */
package com.valvolia.akoneya.repo.remote.socialtimeline

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialPersonalInfoResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialProfileResult
import com.valvolia.akoneya.network.requestobjects.social.UpdateCoverPhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateQuoteRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The same Context goes to BaseImpl and is kept here for the connectivity check and the offline
 * error.
 */
class SocialTimelineRepoImpl(private val apiInterface: ApiInterface, private val context: Context) : BaseImpl(context){

    suspend fun fetchSocialPersonalInfo(userId : Long): AppResult<BaseResponse<SocialPersonalInfoResult>> {
        // This check sits outside the try. For example, fetchSocialPersonalInfo(42) while offline
        // returns the connectivity error without touching apiInterface, and that result is never
        // wrapped as AppResult.Error.
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.getSocialPersonalInfo(userId)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun fetchSocialProfile(userId : Long): AppResult<BaseResponse<SocialProfileResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.getSocialProfile(userId)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun getReportTypeList(reportType: String): AppResult<BaseResponse<ReportTypeResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.getReportType(reportType)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * Both ids are Long and go to reportPost in the order postId, userId, so swapping them would
     * still compile.
     */
    suspend fun reportPost(postId: Long, userId: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.reportPost(postId, userId)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * As in reportPost, profileId comes before userId and both are Long.
     */
    suspend fun reportProfile(profileId: Long, userId: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.reportProfile(profileId, userId)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun updateCoverPhoto(request: UpdateCoverPhotoRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.updateCoverPhoto(request)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * Unlike updateCoverPhoto, which returns a String body, this success result carries an
     * EditProfileResult body.
     */
    suspend fun updateProfilePhoto(request: UpdateProfilePhotoRequest): AppResult<BaseResponse<EditProfileResult>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.updateProfilePhoto(request)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * The caller builds the request, which is passed unchanged to updateQuote.
     */
    suspend fun updateQuote(request: UpdateQuoteRequest): AppResult<BaseResponse<String>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)
        return try {
            val result = apiInterface.updateQuote(request)
            handleResponse(result)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
