/*
 * Runs the forgotten-password flow's two remote calls, a registration check and an OTP request,
 * through ForgetPasswordRepositoryImpl on the IO dispatcher inside viewModelScope, so they stop
 * when the ViewModel is cleared. Each result is an AppResult. Success data goes to that call's own
 * MutableLiveData. Both calls send Error messages to the one shared showErrorForCheckRegister
 * event, so an observer of it cannot tell which call failed. postValue is used because the work
 * runs off the main thread.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.register.ForgetPasswordResult
import com.valvolia.akoneya.network.requestobjects.authenication.ForgetPasswordRequest
import com.valvolia.akoneya.network.requestobjects.authenication.OTPRequest
import com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgetPasswordViewModel(
    private val forgetPasswordRepositoryImpl: ForgetPasswordRepositoryImpl
) : ViewModel() {

    val forgetPasswordResponse: MutableLiveData<BaseResponse<ForgetPasswordResult>> =
        MutableLiveData()
    val otpRequestResponse: MutableLiveData<BaseResponse<Any>> = MutableLiveData()
    val showErrorForCheckRegister: SingleLiveEvent<String> = SingleLiveEvent()

    fun isRegister(forgetPasswordRequest: ForgetPasswordRequest) {
        // API callings here...
        viewModelScope.launch(Dispatchers.IO) {
            val forgetPasswordReturn: AppResult<BaseResponse<ForgetPasswordResult>> =
                forgetPasswordRepositoryImpl.doForgetPassword(forgetPasswordRequest)
            // Only Success and Error are handled. Unlike the other authentication ViewModels, a
            // success here posts nothing to the error event, so an earlier error message is not
            // cleared.
            when (forgetPasswordReturn) {
                is AppResult.Success -> {
                    forgetPasswordResponse.postValue(forgetPasswordReturn.successData)

                }
                is AppResult.Error -> {
                    showErrorForCheckRegister.postValue(forgetPasswordReturn.message)
                }
            }
        }
    }

    fun requestOTP(otpRequest: OTPRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val otpRequestReturn = forgetPasswordRepositoryImpl.requestOTP(otpRequest)
            when (otpRequestReturn) {
                is AppResult.Success -> {
                    otpRequestResponse.postValue(otpRequestReturn.successData)

                }
                is AppResult.Error -> {
                    showErrorForCheckRegister.postValue(otpRequestReturn.message)
                }
            }
        }
    }

}
