/*
 * Asks the repository to reactivate the token for a device and publishes a successful response
 * through reactivationResult. The call runs on the IO dispatcher inside viewModelScope, so the
 * result is delivered with postValue.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.pojo.authentication.ReactivationResult
import com.valvolia.akoneya.repo.remote.authentication.reactivation.ReactivationRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenViewModel(private val reactivationRepositoryImpl: ReactivationRepositoryImpl) :
    ViewModel() {
    val reactivationResult = MutableLiveData<BaseResponse<ReactivationResult>>()

    fun reactivateToken(deviceId: String?, deviceToken: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only AppResult.Success is handled here, so any other result posts nothing and
            // reactivationResult keeps its previous value.
            when(val result = reactivationRepositoryImpl.reactivateToken(deviceId, deviceToken)){
                is AppResult.Success -> {
                    reactivationResult.postValue(result.successData)
                }
                else -> {}
            }
        }
    }
}
