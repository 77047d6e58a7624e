/*
 * Logs out the given device id through LogoutRepositoryImpl on the IO dispatcher inside
 * viewModelScope. It posts the String-typed response to logoutResponse or the failure message to
 * showLogoutError.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.repo.remote.authentication.logout.LogoutRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogoutViewModel(
    private val logoutRepositoryImpl: LogoutRepositoryImpl
) : ViewModel() {

    val logoutResponse: MutableLiveData<BaseResponse<String>> = MutableLiveData()
    val showLogoutError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun doLogout(deviceId: String) {
        // API callings here...
        viewModelScope.launch(Dispatchers.IO){
            val logoutReturn: AppResult<BaseResponse<String>> = logoutRepositoryImpl.doLogout(deviceId)
            when (logoutReturn) {
                is AppResult.Success -> {
                    logoutResponse.postValue(logoutReturn.successData)
                    // A null error follows each success, so a message left from an earlier failed
                    // logout is replaced. postValue is needed because this runs off the main
                    // thread.
                    showLogoutError.postValue(null)
                }
                is AppResult.Error -> {
                    showLogoutError.postValue(logoutReturn.message)
                }
            }
        }
    }

}
