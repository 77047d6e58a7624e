/*
 * Exposes two notification calls behind one guard: when isOnline reports no connection, each
 * method returns noNetworkConnectivityError without calling ApiInterface. Otherwise it awaits the
 * API call and returns what handleResponse, inherited from BaseImpl, makes of the response.
 */
package com.valvolia.akoneya.repo.remote.notification

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.notifications.NotificationResult
import com.valvolia.akoneya.repo.remote.BaseImpl

class NotificationRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    suspend fun fetchNotification(notificationId: Long): AppResult<BaseResponse<NotificationResult>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        // The try covers both the request and handleResponse, so an Exception from either comes
        // back as AppResult.Error instead of reaching the caller.
        return try {
            val response = apiInterface.getNotificationList(notificationId)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    /**
     * Same guard and error wrapping as fetchNotification, but the payload type is a plain String.
     */
    suspend fun putNotificationRead(notificationId: Long): AppResult<BaseResponse<String>> {
        if (!isOnline(context)) {
            return noNetworkConnectivityError(context)
        }
        return try {
            val response = apiInterface.putNotificationRead(notificationId)
            handleResponse(response)
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }
}
