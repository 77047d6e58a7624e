/*
 * Loads the fuel providers and, for a chosen provider, that provider's fuel rates from the
 * repository. Each kind of result is exposed as a LiveData plus an error event. Each fetch
 * launches a coroutine on the IO dispatcher inside viewModelScope, so it is cancelled when the
 * ViewModel is cleared. On success the response is posted and null is posted to the matching error
 * event. On failure only the message is posted, so earlier data stays in place. The two pairs are
 * independent, so a provider failure never touches fuelRate or fuelRateError.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.fuel.FuelProviderResult
import com.valvolia.akoneya.network.pojo.category.fuel.FuelRateResult
import com.valvolia.akoneya.repo.remote.category.fuel.FuelRateRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FuelRateViewModel(private val fuelProviderRepositoryImpl: FuelRateRepositoryImpl) : ViewModel() {

    val fuelProvider = MutableLiveData<BaseResponse<FuelProviderResult>>()
    val fuelProviderError = SingleLiveEvent<String?>()

    fun fetchFuelProviderList() {
        // postValue is used throughout because this block runs off the main thread, where setValue
        // would throw.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = fuelProviderRepositoryImpl.fetchFuelProviderList()) {
                is AppResult.Success -> {
                    fuelProvider.postValue(result.successData)
                    fuelProviderError.postValue(null)
                }
                is AppResult.Error -> {
                    fuelProviderError.postValue(result.message)
                }
            }
        }
    }

    ////////////////////////////////////////////////////////    Fuel Rate By Provider Id    ////////////////////////////////////////////////////////////////////////////////////

    val fuelRate = MutableLiveData<BaseResponse<FuelRateResult>>()
    val fuelRateError = SingleLiveEvent<String?>()

    fun fetchFuelRateListByProviderId(providerId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call starts its own coroutine, so rapid calls with different provider ids can
            // finish in any order, and the last to finish sets fuelRate.
            when (val result =
                fuelProviderRepositoryImpl.fetchFuelRateListByProviderId(providerId)) {
                is AppResult.Success -> {
                    fuelRate.postValue(result.successData)
                    fuelRateError.postValue(null)
                }
                is AppResult.Error -> {
                    fuelRateError.postValue(result.message)
                }
            }
        }
    }
}
