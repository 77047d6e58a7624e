/*
 * Submits a new password through the forget-password repository on an IO coroutine. It publishes
 * the repository's success data to createPasswordResponse or its error message to
 * showErrorForCreatePassword.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.requestobjects.authenication.CreatePasswordRequest
import com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreatePasswordViewModel(
    private val forgetPasswordRepositoryImpl: ForgetPasswordRepositoryImpl
) : ViewModel() {

    val showErrorForCreatePassword = SingleLiveEvent<String>()
    val createPasswordResponse = MutableLiveData<BaseResponse<String>>()
    fun createNewPassword(createPasswordRequest: CreatePasswordRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val baseResponse = forgetPasswordRepositoryImpl.createNewPassword(
                createPasswordRequest
            )
            if (baseResponse is AppResult.Success) {
                // postValue is used rather than setValue because this runs on an IO thread, and
                // the value reaches observers on the main thread.
                createPasswordResponse.postValue(baseResponse.successData)
            } else if (baseResponse is AppResult.Error) {
                // A success leaves this event untouched, and a result that is neither Success nor
                // Error posts nothing.
                showErrorForCreatePassword.postValue(baseResponse.message)
            }
        }
    }
}
