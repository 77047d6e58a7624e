/*
 * Sends a LoginRequest through LoginRepositoryImpl on the IO dispatcher within viewModelScope and
 * publishes the outcome: the response body on loginResponse, or the error message on
 * showLoginError. postValue hands each value to the main thread, since the coroutine runs on a
 * background thread.
 */
package com.valvolia.akoneya.presentation.authenication

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.authentication.login.LoginResult
import com.valvolia.akoneya.network.requestobjects.authenication.LoginRequest
import com.valvolia.akoneya.repo.remote.authentication.login.LoginRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel (
    private val loginRepositoryImpl: LoginRepositoryImpl
) : ViewModel() {

    val loginResponse: MutableLiveData<BaseResponse<LoginResult>> = MutableLiveData()
    val showLoginError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun doLogin(loginRequest: LoginRequest) {
        // API callings here...
        viewModelScope.launch(Dispatchers.IO){
            val loginReturn: AppResult<BaseResponse<LoginResult>> = loginRepositoryImpl.doLogin(loginRequest)
            when (loginReturn) {
                is AppResult.Success -> {
                    loginResponse.postValue(loginReturn.successData)
                    // Posting null after a success clears any earlier error message, so observers
                    // of showLoginError can read null as no current error.
                    showLoginError.postValue(null)
                }
                is AppResult.Error -> {
                    showLoginError.postValue(loginReturn.message)
                }
            }
        }
    }
}
