/*
 * Reads and edits a user's profile through ApiInterface, with one method per endpoint: viewing by
 * user id, saving edited fields and replacing the photo. Each method runs the same sequence. An
 * offline check through isOnline returns noNetworkConnectivityError before any request. Otherwise
 * the method awaits the API call and passes the response to BaseImpl's handleResponse, and any
 * Exception is caught and returned as AppResult.Error. The edit and photo updates share the
 * EditProfileResult payload type.
 */
package com.valvolia.akoneya.repo.remote.profile

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.authentication.profile.updateprofile.EditProfileResult
import com.valvolia.akoneya.network.pojo.authentication.profile.viewprofile.ViewProfileResult
import com.valvolia.akoneya.network.requestobjects.authenication.EditProfileRequest
import com.valvolia.akoneya.network.requestobjects.social.UpdateProfilePhotoRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class UserProfileRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun getProfile(userId: Long): AppResult<BaseResponse<ViewProfileResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        // Exceptions from the request and from handleResponse both end up in the catch below.
        return try {
            val response = apiInterface.fetchUserProfile(userId)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun updateProfile(request: EditProfileRequest): AppResult<BaseResponse<EditProfileResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.updateProfile(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * Takes its own request type but repeats the guard and error wrapping of updateProfile.
     */
    suspend fun updateProfilePhoto(request: UpdateProfilePhotoRequest): AppResult<BaseResponse<EditProfileResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.updateProfilePhoto(request)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
