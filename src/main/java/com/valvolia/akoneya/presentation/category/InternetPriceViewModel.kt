/*
 * Loads the list of internet speeds and, for a chosen speed id, the matching price list,
 * publishing each result to its own LiveData. Both fetches report failures through the single
 * showError event. Each success posts null to it, so a success from one call clears a message left
 * by the other.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceResult
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetSpeedListResult
import com.valvolia.akoneya.repo.remote.category.internetprice.InternetPriceRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InternetPriceViewModel(private val internetPriceRepositoryImpl: InternetPriceRepositoryImpl) : ViewModel() {

    val internetPriceList = MutableLiveData<BaseResponse<InternetPriceResult>>()
    val internetSpeedList = MutableLiveData<BaseResponse<InternetSpeedListResult>>()
    val showError = SingleLiveEvent<String?>()

    fun fetchInternetSpeedList() {
        // Work runs on the IO dispatcher, hence postValue rather than setValue, and the coroutine
        // ends with the ViewModel.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = internetPriceRepositoryImpl.fetchInternetSpeedList()) {
                is AppResult.Success -> {
                    internetSpeedList.postValue(result.successData)
                    showError.postValue(null)
                }
                is AppResult.Error -> {
                    showError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Requests the internet price list for internetSpeedID and publishes it to internetPriceList,
     * not to internetSpeedList. A failure leaves the last posted price list unchanged.
     */
    fun fetchPrivateBankExchangeRate(internetSpeedID: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                internetPriceRepositoryImpl.fetchInternetPriceList(internetSpeedID)) {
                is AppResult.Success -> {
                    internetPriceList.postValue(result.successData)
                    showError.postValue(null)
                }
                is AppResult.Error -> {
                    showError.postValue(result.message)
                }
            }
        }
    }
}
