/*
 * Loads currency exchange data from the repository and hands it to the UI through LiveData. Each
 * fetch method starts a coroutine in viewModelScope, calls one repository method and branches on
 * the AppResult. On success it posts the data and then a null to the matching error event; on
 * failure it posts only the message. Each data stream has its own error stream, and the fetches
 * share no other state, so they can run in any order or at once.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateResult
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankListResult
import com.valvolia.akoneya.repo.remote.category.currencyexchange.CurrencyExchangeRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrencyExchangeViewModel(private val currencyExchangeRepositoryImpl: CurrencyExchangeRepositoryImpl) :
    ViewModel() {
    /**
     * Data streams keep their last value after a failed fetch, because the error branches never
     * touch them.
     */
    val privateBankList = MutableLiveData<BaseResponse<PrivateBankListResult>>()
    val privateBankExchangeRate = MutableLiveData<BaseResponse<PrivateBankExchangeRateResult>>()
    val centralBankExchangeRate = MutableLiveData<BaseResponse<CentralBankExchangeRateResult>>()
    val moneyChangerRate = MutableLiveData<BaseResponse<MoneyChangerResult>>()

    /**
     * Error events carry the repository message on failure and null after a success, so observers
     * must treat null as no error.
     */
    val privateBankError = SingleLiveEvent<String?>()
    val privateBankExchangeRateError = SingleLiveEvent<String?>()
    val centralBankExchangeRateError = SingleLiveEvent<String?>()
    val moneyChangerRateError = SingleLiveEvent<String?>()


    fun fetchCentralBankExchangeRate() {
        // This runs on Dispatchers.IO, so results must go through postValue rather than a direct
        // value assignment.
        viewModelScope.launch(Dispatchers.IO) {
            when (val appResult = currencyExchangeRepositoryImpl.fetchCentralBankExchangeRate()) {
                is AppResult.Success -> {
                    // Handle data success
                    centralBankExchangeRate.postValue(appResult.successData)
                    // postValue only schedules delivery on the main thread, so if two calls finish
                    // close together LiveData may deliver only the later value.
                    centralBankExchangeRateError.postValue(null)
                }
                is AppResult.Error -> {
                    // Handle error
                    centralBankExchangeRateError.postValue(appResult.message)
                }
            }
        }
    }

    fun fetchMoneyChangerList() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val appResult = currencyExchangeRepositoryImpl.fetchMoneyChangerRate()) {
                is AppResult.Success -> {
                    // Handle data success
                    moneyChangerRate.postValue(appResult.successData)
                    moneyChangerRateError.postValue(null)
                }
                is AppResult.Error -> {
                    // Handle error
                    moneyChangerRateError.postValue(appResult.message)
                }
            }
        }
    }

    /**
     * bankId is passed through unchecked. A second call for another bank before the first returns
     * lets whichever result lands last overwrite privateBankExchangeRate.
     */
    fun fetchPrivateBankExchangeRate(bankId: Long) {
        // No dispatcher is given, so this runs on viewModelScope's main dispatcher, which lets the
        // success branch set value directly. Moving it to Dispatchers.IO would make that
        // assignment throw.
        viewModelScope.launch {
            when (val appResult =
                currencyExchangeRepositoryImpl.fetchPrivateBankExchangeRate(bankId)) {
                is AppResult.Success -> {
                    // Handle data success
                    privateBankExchangeRate.value = appResult.successData
                    privateBankExchangeRateError.postValue(null)
                }
                is AppResult.Error -> {
                    // Handle error
                    privateBankExchangeRateError.postValue(appResult.message)
                }
            }
        }
    }

    fun fetchPrivateBankList() {
        // This is launched on the main dispatcher, so whether the network work leaves the main
        // thread depends on the repository method.
        viewModelScope.launch {
            when (val appResult = currencyExchangeRepositoryImpl.fetchPrivateBankList()) {
                is AppResult.Success -> {
                    // Handle data success
                    privateBankList.postValue(appResult.successData)
                    privateBankError.postValue(null)
                }
                is AppResult.Error -> {
                    // Handle error
                    privateBankError.postValue(appResult.message)
                }
            }
        }
    }
}
