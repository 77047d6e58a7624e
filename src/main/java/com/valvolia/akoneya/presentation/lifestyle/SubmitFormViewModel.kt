/*
 * Fetches the terms and conditions for a named service through the injected repository. A success
 * body goes into a LiveData that keeps the latest value, and an error message goes to a separate
 * event holder, so the UI observes both.
 */
package com.valvolia.akoneya.presentation.lifestyle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.TermsAndConditionsResult
import com.valvolia.akoneya.repo.remote.lifestyle.PointImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SubmitFormViewModel(private val pointImpl: PointImpl) : ViewModel() {

    val termsAndServiceResponse = MutableLiveData<BaseResponse<TermsAndConditionsResult>>()
    val termsAndServiceError = SingleLiveEvent<String>()


    fun getTermsAndCondition(serviceName:String){
        // The request runs off the main thread, so results must be delivered with postValue.
        // viewModelScope cancels the request once the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            when(val response = pointImpl.getServiceTermsAndConditions(serviceName)){
                is AppResult.Success -> termsAndServiceResponse.postValue(response.successData)
                is AppResult.Error -> termsAndServiceError.postValue(response.message)
            }
        }
    }
}
