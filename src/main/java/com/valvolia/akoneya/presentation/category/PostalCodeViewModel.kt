/*
 * Requests postal codes for a zone and township, passing nextId straight through to the
 * repository, and publishes either the response or an error message.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCodesResult
import com.valvolia.akoneya.repo.remote.category.postalcode.PostalCodeRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PostalCodeViewModel(private val postalCodeRepositoryImpl: PostalCodeRepositoryImpl) : ViewModel() {

    val showPostalCodeError = SingleLiveEvent<String>()
    val postalCodeResponse = MutableLiveData<BaseResponse<PostalCodesResult>>()

    fun getPostalCode(nextId: Long, zoneId: Long, township: String) {
        // Runs on the IO dispatcher inside viewModelScope, so results are delivered with postValue
        // and the request stops if the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {

            // Unlike the other fetches in this package, success posts nothing to
            // showPostalCodeError, so observers get no null signal to clear a shown error. Its
            // type is also a non-null String.
            when (val responseData = postalCodeRepositoryImpl.getPostalCode(nextId, zoneId, township)) {
                is AppResult.Success -> {
                    postalCodeResponse.postValue(responseData.successData)
                }
                is AppResult.Error -> {
                    showPostalCodeError.postValue(responseData.message)
                }
            }
        }
    }
}
