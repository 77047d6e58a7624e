/*
 * Gives the aircon-service screens a way to load lookup lists, order history, order details,
 * vendors and vendor reviews, and to create orders, create reviews and cancel orders. Each
 * operation has its own pair of holders: a MutableLiveData for the success body and a
 * SingleLiveEvent<String> for the error message. Every public method starts a coroutine on
 * Dispatchers.IO in viewModelScope and calls the matching AirconServiceImpl method. It then posts
 * either result.successData or result.message to that operation's pair. Calls share no state with
 * each other, can run at the same time, and are cancelled with viewModelScope when the ViewModel
 * is cleared.
 */
package com.valvolia.akoneya.presentation.lifestyle.airconservice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconService
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceReviewResult
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconVendorList
import com.valvolia.akoneya.network.requestobjects.airconservice.CreateAirconServiceOrder
import com.valvolia.akoneya.repo.remote.lifestyle.airconservice.AirconServiceImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every result comes from the injected airconServiceImpl, so whatever builds this ViewModel must
 * supply that instance.
 */
class AirconServiceViewModel(
    private val airconServiceImpl: AirconServiceImpl
): ViewModel(){

    /**
     * A MutableLiveData keeps its latest value, so an observer that attaches after a fetch still
     * receives the last posted list.
     */
    val airconServiceTypeResponse: MutableLiveData<BaseResponse<ArrayList<AirconService>>> = MutableLiveData()
    /**
     * Filled only by the error branch of getAirconServiceTypeList; the success body goes to
     * airconServiceTypeResponse instead.
     */
    val showAirconServiceTypeError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconTypeResponse: MutableLiveData<BaseResponse<ArrayList<SetUpDataModel>>> = MutableLiveData()
    val airconTypeError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconPowerResponse: MutableLiveData<BaseResponse<ArrayList<SetUpDataModel>>> = MutableLiveData()
    val airconPowerError: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * Holds only the most recent page. A later call replaces it, so an observer that shows a
     * growing list must add each page itself.
     */
    val airconServiceOrderListResponse: MutableLiveData<BaseResponse<AirconServiceOrderHistoryListResult>> = MutableLiveData()
    val airconServiceOrderListError: SingleLiveEvent<String> = SingleLiveEvent()

    val createAirconOrderResponse: MutableLiveData<BaseResponse<String>> = MutableLiveData()
    val createAirconOrderError: SingleLiveEvent<String> = SingleLiveEvent()

    val createAirconReviewResponse: MutableLiveData<BaseResponse<String>> = MutableLiveData()
    val createAirconReviewError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconServiceOrderDetailResponse: MutableLiveData<BaseResponse<AirconServiceDetailResult>> = MutableLiveData()
    val airconServiceOrderDetailError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconVendorListResponse: MutableLiveData<BaseResponse<AirconVendorList>> = MutableLiveData()
    val airconVendorListError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconVendorReviewListResponse: MutableLiveData<BaseResponse<AirconServiceReviewResult>> = MutableLiveData()
    val airconVendorReviewListError: SingleLiveEvent<String> = SingleLiveEvent()

    val airconOrderCancelResponse: MutableLiveData<BaseResponse<String>> = MutableLiveData()
    val airconOrderCancelError: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * Cancelling only posts the call's outcome and changes no other holder here. To show the new
     * state, callers must fetch the order detail or history list again.
     */
    fun cancelAirconServiceOrder(serviceId: Long){
        // The work runs off the main thread, so results go out with postValue; setValue throws
        // when called from a background thread.
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.cancelAirconServiceOrder(serviceId)
            when(result){
                is AppResult.Success -> {
                    // postValue delivers only the last value if several posts arrive before the
                    // main thread runs. For example, two quick cancels for ids 5 and 6 may reach
                    // the observer as one emission.
                    airconOrderCancelResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconOrderCancelError.postValue(result.message)
                }
            }
        }
    }


    /**
     * rating and comment are passed on unchanged, so any range or length check must happen before
     * this call or inside AirconServiceImpl.
     */
    fun createAirconReview(orderId: Long, rating: Int, comment: String){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.createAirconReview(orderId, rating, comment)
            when(result){
                is AppResult.Success -> {
                    createAirconReviewResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    createAirconReviewError.postValue(result.message)
                }
            }
        }
    }


    /**
     * The request object is passed on as given. On success, observers get a BaseResponse<String>,
     * not an order object.
     */
    fun createAirconServiceOrder(createAirconServiceOrder: CreateAirconServiceOrder){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.createAirconServiceOrder(createAirconServiceOrder)
            when(result){
                is AppResult.Success -> {
                    createAirconOrderResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    createAirconOrderError.postValue(result.message)
                }
            }
        }
    }

    /**
     * No caching: each call asks AirconServiceImpl again and replaces the previous power list.
     */
    fun getAirconPowerList(){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconPower()
            when(result){
                is AppResult.Success -> {
                    airconPowerResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconPowerError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Posts into a single holder, so if two detail loads overlap, the one that finishes last
     * decides what observers see.
     */
    fun getAirconServiceOrderDetail(serviceId: Long){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconServiceOrderDetail(serviceId)
            when(result){
                is AppResult.Success -> {
                    airconServiceOrderDetailResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconServiceOrderDetailError.postValue(result.message)
                }
            }
        }
    }
    /**
     * This ViewModel keeps no paging position; the caller must remember and pass the nextId for
     * each page. Here serviceId is an Int, while the detail and cancel calls take a Long.
     */
    fun getAirconServiceOrderHistoryList(serviceId: Int,nextId: Long){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconServiceOrderHistoryList(serviceId,nextId)
            when(result){
                is AppResult.Success -> {
                    airconServiceOrderListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconServiceOrderListError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Feeds airconServiceTypeResponse; errors go to showAirconServiceTypeError rather than a field
     * named like the others.
     */
    fun getAirconServiceTypeList(){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconServiceType()
            when(result){
                is AppResult.Success -> {
                    airconServiceTypeResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    showAirconServiceTypeError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Same pattern as getAirconPowerList, but for aircon types, each posted list replacing the
     * last.
     */
    fun getAirconTypeList(){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconType()
            when(result){
                is AppResult.Success -> {
                    airconTypeResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconTypeError.postValue(result.message)
                }
            }
        }
    }

    /**
     * name may be null and is passed through unchanged, so how a null filter is handled depends on
     * AirconServiceImpl. zoneId, townshipId and nextId are also passed on as given.
     */
    fun getAironVendorList(zoneId: Long, townshipId: Long, nextId: Long, name: String?){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getAirconVendorList(zoneId,townshipId,nextId,name)
            when(result){
                is AppResult.Success -> {
                    airconVendorListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconVendorListError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Each vendor's reviews go to the same holder, so switching vendors replaces the earlier list
     * rather than keeping one per vendor.
     */
    fun getVendorReviewList(vendorId: Long, nextId: Long){
        viewModelScope.launch (Dispatchers.IO){
            val result = airconServiceImpl.getVendorReviewList(vendorId, nextId)
            when(result){
                is AppResult.Success -> {
                    airconVendorReviewListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    airconVendorReviewListError.postValue(result.message)
                }
            }
        }
    }
}
