/*
 * Fetches a user's fan list in the background, starting from nextId, and exposes the outcome as
 * LiveData. getFanList hands both ids to the repository on the IO dispatcher. A success posts the
 * result body to shoppingFanListResponse, and an error posts its message to shoppingFanListError.
 * Unlike registration, a success does not clear the error stream.
 */
package com.valvolia.akoneya.presentation.business

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFanResult
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingFanViewModel(private val shoppingFeedRepositoryImpl: ShoppingFeedRepositoryImpl) : ViewModel()  {


    val shoppingFanListResponse = MutableLiveData<BaseResponse<ShoppingFanResult>>()
    val shoppingFanListError = SingleLiveEvent<String>()

    fun getFanList(userId: Long, nextId: Long) {
        // postValue is required below because this coroutine runs on an IO thread, not the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            val response = shoppingFeedRepositoryImpl.getFanList(userId, nextId)

            when (response) {
                is AppResult.Success -> {
                    // Each call replaces the previous value rather than adding to it, so a
                    // consumer that loads more results must merge them itself.
                    shoppingFanListResponse.postValue(response.successData)
                }
                is AppResult.Error -> {
                    shoppingFanListError.postValue(response.message)
                }
            }
        }
    }
}
