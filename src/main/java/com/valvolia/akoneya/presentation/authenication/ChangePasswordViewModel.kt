/*
 * Sends a password change to the repository on an IO coroutine and reports the outcome through two
 * observable holders: the response LiveData on success and the error event on failure. Each call
 * launches its own coroutine, so results from calls made close together may post in any order.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.requestobjects.authenication.ChangePasswordRequest
import com.valvolia.akoneya.repo.remote.authentication.changepassword.ChangePasswordRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val changePasswordRepositoryImpl: ChangePasswordRepositoryImpl
) : ViewModel() {

    val changePasswordResponse = MutableLiveData<BaseResponse<String>>()
    val changePasswordError = SingleLiveEvent<String?>()

    fun changePassword(changePasswordRequest: ChangePasswordRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val loginRepoResult = changePasswordRepositoryImpl.changePassword(
                changePasswordRequest
            )
            if (loginRepoResult is AppResult.Success) {
                changePasswordResponse.postValue(loginRepoResult.successData)
                // A success also posts null to the error event, so observers can treat null as
                // clearing an earlier failure message.
                changePasswordError.postValue(null)
            } else if (loginRepoResult is AppResult.Error) {
                changePasswordError.postValue(loginRepoResult.message)
            }
        }
    }
}
