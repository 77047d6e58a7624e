/*
 * Loads a page of notifications and marks one notification as read, each time on a coroutine in
 * viewModelScope on the IO dispatcher. Each repository result is split by AppResult type: success
 * data goes to a MutableLiveData, and the error message goes to a SingleLiveEvent. A screen
 * therefore observes two outputs per operation.
 */
package com.valvolia.akoneya.presentation.notification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.notifications.NotificationResult
import com.valvolia.akoneya.repo.remote.notification.NotificationRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationViewModel(
    private val notificationRepositoryImpl: NotificationRepositoryImpl
) : ViewModel() {

    /**
     * Holds the latest successful list page. Because postValue is used, several calls that finish
     * close together may deliver only the last value before the main thread runs.
     */
    val notificationListResponse = MutableLiveData<BaseResponse<NotificationResult>>()
    private val _notificationListError = SingleLiveEvent<String>()
    val notificationListError: SingleLiveEvent<String> = _notificationListError

    val notificationReadResponse = MutableLiveData<BaseResponse<String>>()
    private val _notificationReadError = SingleLiveEvent<String>()
    val notificationReadError: SingleLiveEvent<String> = _notificationReadError

    /**
     * nextId is passed unchanged to fetchNotification. Each call starts its own coroutine, so
     * overlapping calls can post their results in either order.
     */
    fun fetchNotificationList(nextId:Long){
        viewModelScope.launch(Dispatchers.IO){
            when(val response = notificationRepositoryImpl.fetchNotification(nextId)){
                is AppResult.Success ->{
                    // postValue is required here because this block runs on an IO thread, where
                    // setValue would throw.
                    notificationListResponse.postValue(response.successData)
                }
              is AppResult.Error ->{
                  _notificationListError.postValue(response.message)
              }
            }
        }

    }
    /**
     * Sends notiId to the repository. On success its String payload is posted to
     * notificationReadResponse, and on failure the message goes to the read error event.
     */
    fun putNotificationRead(notiId:Long){
        viewModelScope.launch(Dispatchers.IO){
            when(val response = notificationRepositoryImpl.putNotificationRead(notiId)){
                is AppResult.Success ->{
                    notificationReadResponse.postValue(response.successData)
                }
                is AppResult.Error ->{
                    _notificationReadError.postValue(response.message)
                }
            }
        }
    }
}
