/*
 * Fetches one travel blog's details by id in a background coroutine. It publishes either a success
 * body on travelDetailResponse or an error message on travelDetailError.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.travel.TravelDetailResult
import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TravelDetailViewModel(private val travelRepositoryImpl: TravelRepositoryImpl) : ViewModel() {

    val travelDetailError = SingleLiveEvent<String>()
    val travelDetailResponse = MutableLiveData<BaseResponse<TravelDetailResult>>()




    /**
     * viewModelScope cancels the coroutine when the ViewModel is cleared, so no result is posted
     * after that. Repeated calls are not cancelled against each other and may post out of order.
     */
    fun getTravelDetail(id : Long){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = travelRepositoryImpl.getTravelDetail(id)) {
                is AppResult.Success ->{ travelDetailResponse.postValue(result.successData) }
                is AppResult.Error -> {travelDetailError.postValue(result.message)}
            }
        }
    }

}
