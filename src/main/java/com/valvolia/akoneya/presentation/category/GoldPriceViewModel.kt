/*
 * Fetches the gold price on each call and publishes it to observers, pairing the result LiveData
 * with an error event.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.goldprice.GoldPriceResult
import com.valvolia.akoneya.repo.remote.category.goldprice.GoldPriceRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoldPriceViewModel(private val goldPriceRepositoryImpl: GoldPriceRepositoryImpl) : ViewModel() {

    val goldPrice = MutableLiveData<BaseResponse<GoldPriceResult>>()
    val showGoldPriceError = SingleLiveEvent<String?>()

    fun fetchGoldPrice() {
        // Runs on the IO dispatcher and is cancelled if the ViewModel is cleared before the
        // repository returns.
        viewModelScope.launch(Dispatchers.IO) {
            // On success the error is reset to null so observers can hide a stale message. On
            // failure goldPrice keeps its last value, which is null before any success.
            when (val result = goldPriceRepositoryImpl.fetchGoldPrice()) {
                is AppResult.Success -> {
                    goldPrice.postValue(result.successData)
                    showGoldPriceError.postValue(null)
                }
                is AppResult.Error -> {
                    showGoldPriceError.postValue(result.message)
                }
            }
        }
    }
}
