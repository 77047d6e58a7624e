/*
 * Verifies a one-time password by passing an OtpVerifyRequest to OtpVerifyRepositoryImpl on the IO
 * dispatcher inside viewModelScope, so a pending call is cancelled when the ViewModel is cleared.
 * Success posts the OtpVerifyResult response to otpVerifyResponse and a null to
 * showOtpVerifyError. Failure posts only the message, leaving otpVerifyResponse at its last value.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.otpverify.OtpVerifyResult
import com.valvolia.akoneya.network.requestobjects.authenication.OtpVerifyRequest
import com.valvolia.akoneya.repo.remote.authentication.otpverify.OtpVerifyRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OtpVerifyViewModel (
    private val otpVerifyRepositoryImpl: OtpVerifyRepositoryImpl
) : ViewModel() {

    val otpVerifyResponse: MutableLiveData<BaseResponse<OtpVerifyResult>> = MutableLiveData()
    val showOtpVerifyError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun verifyOTP(otpVerifyRequest: OtpVerifyRequest) {
        // API callings here...
        viewModelScope.launch(Dispatchers.IO){
            val otpVerifyReturn: AppResult<BaseResponse<OtpVerifyResult>> = otpVerifyRepositoryImpl.doOtpVerify(otpVerifyRequest)
            // Only Success and Error branches exist. postValue is needed because this runs on an
            // IO thread rather than the main thread.
            when (otpVerifyReturn) {
                is AppResult.Success -> {
                    otpVerifyResponse.postValue(otpVerifyReturn.successData)
                    showOtpVerifyError.postValue(null)
                }
                is AppResult.Error -> {
                    showOtpVerifyError.postValue(otpVerifyReturn.message)
                }
            }
        }
    }

}
