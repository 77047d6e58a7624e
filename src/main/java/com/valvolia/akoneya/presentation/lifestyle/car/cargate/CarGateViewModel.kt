/*
 * Loads car gate data for the UI through the injected repository: one item's detail, the list of
 * cities, and a filtered list. Each of the three calls starts its own coroutine on Dispatchers.IO.
 * Each sends its success body to its own LiveData and its error message to its own event holder,
 * so the view observes each result and error pair separately. No call depends on another having
 * run first.
 */
package com.valvolia.akoneya.presentation.lifestyle.car.cargate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateCitiesListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateDetail
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateListResult
import com.valvolia.akoneya.repo.remote.lifestyle.car.CarGateRepoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarGateViewModel(private val carGateRepoImpl: CarGateRepoImpl) : ViewModel() {

    /**
     * Keeps the latest detail response, and because it lives in the ViewModel, a re-created view
     * that observes it again gets the last value without a new request.
     */
    val carGateDetailResult = MutableLiveData<BaseResponse<CarGateDetail>>()
    val showCarGateDetailError = SingleLiveEvent<String>()

    val carGateCityResult = MutableLiveData<BaseResponse<CarGateCitiesListResult>>()
    val showCarGateCityError = SingleLiveEvent<String>()

    val carGateListResult = MutableLiveData<BaseResponse<CarGateListResult>>()
    val getCarGateListError = SingleLiveEvent<String>()

    fun getCarDetail(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = carGateRepoImpl.getCarGateDetail(id)) {
                is AppResult.Success -> carGateDetailResult.postValue(response.successData)
                is AppResult.Error -> showCarGateDetailError.postValue(response.message)
            }
        }
    }

    fun getCarGateCity() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = carGateRepoImpl.getCarGateCity()) {
                is AppResult.Success -> carGateCityResult.postValue(response.successData)
                is AppResult.Error -> showCarGateCityError.postValue(response.message)
            }
        }
    }

    /**
     * Each call launches a new coroutine without cancelling earlier ones. Rapid calls with
     * different filters can therefore finish out of order, and observers end up with whichever
     * response was posted last.
     */
    fun getCarGateList(id: Long, searchKeyWord: String, from: Long, to: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = carGateRepoImpl.getCarGateList(id, searchKeyWord, from, to)) {
                is AppResult.Success -> carGateListResult.postValue(response.successData)
                is AppResult.Error -> getCarGateListError.postValue(response.message)
            }
        }
    }
}
