/*
 * Runs a registration request in the background and reports the outcome to observers through two
 * LiveData streams. doRegister sends the request to the repository on the IO dispatcher. A success
 * posts the response body to registerResponse and a null to showRegisterError. An error posts only
 * its message to showRegisterError.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.register.RegisterResult
import com.valvolia.akoneya.network.requestobjects.authenication.RegisterRequest
import com.valvolia.akoneya.repo.remote.authentication.register.RegisterRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegisterViewModel(private val registerRepositoryImpl: RegisterRepositoryImpl) : ViewModel() {

    val registerResponse = MutableLiveData<BaseResponse<RegisterResult>>()
    val showRegisterError = SingleLiveEvent<String?>()

    fun doRegister(registerRequest: RegisterRequest) {
        // viewModelScope cancels this request when the ViewModel is cleared; postValue is used
        // below because this block runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val response = registerRepositoryImpl.doRegister(registerRequest)
            if (response is AppResult.Success) {
                registerResponse.postValue(response.successData)
                // A null here tells error observers that the latest attempt succeeded. A result
                // that is neither Success nor Error posts to neither stream.
                showRegisterError.postValue(null)
            } else if (response is AppResult.Error) {
                showRegisterError.postValue(response.message)
            }
        }
    }
}
