/*
 * Connects the housekeeping screens to HouseKeepingRepoImpl. Each public method starts a coroutine
 * in viewModelScope on Dispatchers.IO and calls one repository method. It then routes the
 * AppResult into a pair of observable fields: a Success posts its successData (a BaseResponse) to
 * a MutableLiveData, and an Error posts its message string to a SingleLiveEvent. The methods share
 * no state beyond those fields, and the freelancer and company order methods both write to the
 * createHouseKeepingOrder pair. Calls may come in any order, but overlapping calls to one method
 * post their results in the order they finish, not the order they were made.
 */
package com.valvolia.akoneya.presentation.lifestyle.housekeeping

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconServiceOrderHistoryListResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.DesireTime
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeeperDetail
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackageResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingService
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendorList
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentRequest
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.SubmitCompanyHouseKeepingOrderRequest
import com.valvolia.akoneya.network.requestobjects.housekeeping.SubmitFreelancerHouseKeepingOrderRequest
import com.valvolia.akoneya.repo.remote.lifestyle.housekeeping.HouseKeepingRepoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository is the only dependency and arrives through the constructor, so whatever creates
 * this ViewModel must supply it. Because every request runs in viewModelScope, clearing the
 * ViewModel cancels any request still in flight, and that request then posts nothing.
 */
class HouseKeepingViewModel(
    private val houseKeepingRepoImpl: HouseKeepingRepoImpl
) : ViewModel() {
    /**
     * Set by the single-argument getHouseKeepingserviceTypes. As a MutableLiveData it keeps its
     * last value, so an observer attached later, for example after a configuration change,
     * receives that value straight away.
     */
    val houseKeepingServiceTypeListResponse =
        MutableLiveData<BaseResponse<ArrayList<HouseKeepingService>>>()
    val houseKeepingServiceTypeError = SingleLiveEvent<String>()

    /**
     * Set by the two-argument getHouseKeepingserviceTypes overload, which loads the order history
     * list. The payload type AirconServiceOrderHistoryListResult is what the repository returns
     * for that call.
     */
    val houseKeepingOrderListResponse =
        MutableLiveData<BaseResponse<AirconServiceOrderHistoryListResult>>()
    val houseKeepingOrderListError = SingleLiveEvent<String>()


    val houseKeepingOrderDetailResponse =
        MutableLiveData<BaseResponse<HouseKeepingDetailResult>>()
    val houseKeepingOrderDetailError = SingleLiveEvent<String>()

    val durationsResponse =
        MutableLiveData<BaseResponse<ArrayList<Int>>>()
    val durationError = SingleLiveEvent<String>()

    val timesListResponse =
        MutableLiveData<BaseResponse<ArrayList<DesireTime>>>()
    val timesListError = SingleLiveEvent<String>()

    /**
     * Written by both createHouseKeepingOrder and createHouseKeepingCompanyOrder, so the value
     * alone does not show which kind of order produced it. Kotlin lets a property and a function
     * share a name, and a reference without call parentheses reaches this field.
     */
    val createHouseKeepingOrder =
        MutableLiveData<BaseResponse<String>>()
    val createHouseKeepingOrderError = SingleLiveEvent<String>()

    val houseKeepingVendorListResponse =
        MutableLiveData<BaseResponse<HouseKeepingVendorList>>()
    val houseKeepingVendorListError = SingleLiveEvent<String>()

    val houseKeeperDetailResponse =
        MutableLiveData<BaseResponse<HouseKeeperDetail>>()
    val houseKeeperDetailError = SingleLiveEvent<String>()

    val houseKeepingOrderCancelResponse =
        MutableLiveData<BaseResponse<String>>()
    val houseKeepingOrderCancelError = SingleLiveEvent<String>()

    val houseKeepingCategoryResponse =
        MutableLiveData<BaseResponse<ArrayList<HouseKeepingCompanyCategory>>>()
    val houseKeepingCategoryError = SingleLiveEvent<String>()
    val houseKeepingCompanyPackageResponse =
        MutableLiveData<BaseResponse<HouseKeepingPackageResult>>()
    val houseKeepingCompanyPackageError = SingleLiveEvent<String>()

    val lifestyleCommentResponse =
        MutableLiveData<BaseResponse<ArrayList<LifestyleCommentResult>>>()
    val lifestyleCommentError = SingleLiveEvent<String>()
    val createLifestyleCommentResponse =
        MutableLiveData<BaseResponse<String>>()
    val createLifestyleCommentError = SingleLiveEvent<String>()
    val updateLifestyleCommentResponse =
        MutableLiveData<BaseResponse<String>>()
    val updateLifestyleCommentError = SingleLiveEvent<String>()
    val deleteLifestyleCommentResponse =
        MutableLiveData<BaseResponse<String>>()
    val deleteLifestyleCommentError = SingleLiveEvent<String>()

    /**
     * This overload loads a page of order history, not service types. It passes serviceId and
     * nextId unchanged to getHouseKeepingOrderHistoryList and fills houseKeepingOrderListResponse.
     * A call with a single Long argument resolves to the other overload instead.
     */
    fun getHouseKeepingserviceTypes(serviceId: Int, nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeepingOrderHistoryList(serviceId, nextId)
            // The when is used as a statement, so an AppResult that is neither Success nor Error
            // posts nothing to either field. Every method below follows this same pattern.
            when (result) {
                is AppResult.Success -> {
                    // postValue is used instead of setValue because this block runs on an IO
                    // thread. LiveData delivers the value on the main thread, and if several posts
                    // arrive before that happens, observers see only the last one.
                    houseKeepingOrderListResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingOrderListError.postValue(result.message)
            }
        }

    }

    /**
     * Its single Long parameter selects this overload over the paging one above, and its result
     * goes to houseKeepingServiceTypeListResponse.
     */
    fun getHouseKeepingserviceTypes(serviceId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeepingServiceTypes(serviceId)
            when (result) {
                is AppResult.Success -> {
                    houseKeepingServiceTypeListResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingServiceTypeError.postValue(result.message)
            }
        }

    }

    fun getHouseKeepingOrderDetail(serviceId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeepingOrderDetail(serviceId)
            when (result) {
                is AppResult.Success -> {
                    houseKeepingOrderDetailResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingOrderDetailError.postValue(result.message)
            }
        }
    }

    /**
     * Takes no input, so each call fetches the whole list again and replaces durationsResponse,
     * which holds a list of Int values.
     */
    fun getDurations() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getDurations()
            when (result) {
                is AppResult.Success -> {
                    durationsResponse.postValue(result.successData)
                }
                is AppResult.Error -> durationError.postValue(result.message)
            }
        }
    }

    /**
     * Like getDurations, each call replaces the whole DesireTime list rather than adding to it.
     */
    fun getTimesList() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getTimesList()
            when (result) {
                is AppResult.Success -> {
                    timesListResponse.postValue(result.successData)
                }
                is AppResult.Error -> timesListError.postValue(result.message)
            }
        }

    }

    /**
     * Submits a freelancer order. On success the repository's String payload, wrapped in a
     * BaseResponse, goes to the shared createHouseKeepingOrder field.
     */
    fun createHouseKeepingOrder(submitFreelancerHouseKeepingOrderRequest: SubmitFreelancerHouseKeepingOrderRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.createHouseKeepingOrder(submitFreelancerHouseKeepingOrderRequest)
            when (result) {
                is AppResult.Success -> {
                    createHouseKeepingOrder.postValue(result.successData)
                }
                is AppResult.Error -> createHouseKeepingOrderError.postValue(result.message)
            }
        }

    }

    /**
     * All five ids are Long, so swapping two of them would still compile. Callers must keep the
     * order vendorId, houseKeepingServiceId, zoneId, townshipId, nextId, which is passed to the
     * repository unchanged.
     */
    fun getHouseKeepingVendorList(
        vendorId: Long,
        houseKeepingServiceId: Long,
        zoneId: Long,
        townshipId: Long,
        nextId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeepingVendorList(
                vendorId,
                houseKeepingServiceId,
                zoneId,
                townshipId,
                nextId
            )
            when (result) {
                is AppResult.Success -> {
                    houseKeepingVendorListResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingVendorListError.postValue(result.message)
            }
        }
    }

    /**
     * Despite the parameter name, the value is forwarded as the key for getHouseKeeperDetail, and
     * the result fills houseKeeperDetailResponse.
     */
    fun getHouseKeeperDetail(houseKeepingServiceId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeeperDetail(houseKeepingServiceId)
            when (result) {
                is AppResult.Success -> {
                    houseKeeperDetailResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeeperDetailError.postValue(result.message)
            }
        }
    }

    /**
     * Only the cancel response is posted, and the order detail is not loaded again here. A screen
     * showing houseKeepingOrderDetailResponse keeps its old data until getHouseKeepingOrderDetail
     * is called again.
     */
    fun cancelHouseKeepingOrder(serviceid: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.cancelHouseKeepingOrder(serviceid)
            when (result) {
                is AppResult.Success -> {
                    houseKeepingOrderCancelResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingOrderCancelError.postValue(result.message)
            }
        }

    }

    /**
     * Calls getHouseKeepingSubCategory but posts to houseKeepingCategoryResponse, a list of
     * HouseKeepingCompanyCategory.
     */
    fun getHouseKeepingSubCategory(serviceId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = houseKeepingRepoImpl.getHouseKeepingSubCategory(serviceId)
            when (result) {
                is AppResult.Success -> {
                    houseKeepingCategoryResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingCategoryError.postValue(result.message)
            }
        }

    }

    /**
     * Calls the repository's getCompanyPackage with four Long values in this order, so a call that
     * swaps zoneId and townshipId still compiles.
     */
    fun getPackageList(
        categoryId: Long,
        zoneId: Long,
        townshipId: Long,
        nextId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.getCompanyPackage(categoryId, zoneId, townshipId, nextId)
            when (result) {
                is AppResult.Success -> {
                    houseKeepingCompanyPackageResponse.postValue(result.successData)
                }
                is AppResult.Error -> houseKeepingCompanyPackageError.postValue(result.message)
            }
        }
    }

    /**
     * Company orders use the same response and error fields as freelancer orders, so an observer
     * attached for one kind of order also reacts to the other.
     */
    fun createHouseKeepingCompanyOrder(submitCompanyHouseKeepingOrderRequest: SubmitCompanyHouseKeepingOrderRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.createHouseKeepingCompanyOrder(
                    submitCompanyHouseKeepingOrderRequest
                )
            when (result) {
                is AppResult.Success -> {
                    createHouseKeepingOrder.postValue(result.successData)
                }
                is AppResult.Error -> createHouseKeepingOrderError.postValue(result.message)
            }
        }
    }

    /**
     * Fills lifestyleCommentResponse with the full comment list for orderId. This is the only
     * method that refreshes that list.
     */
    fun getCommentList(orderId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.getLifestyleCommentList(orderId)
            when (result) {
                is AppResult.Success -> {
                    lifestyleCommentResponse.postValue(result.successData)
                }
                is AppResult.Error -> lifestyleCommentError.postValue(result.message)
            }
        }
    }

    /**
     * Posts only the create result, so the list in lifestyleCommentResponse stays as it was until
     * getCommentList runs again.
     */
    fun createComment(
        orderId: Long,
        lifestyleCommentRequest: LifestyleCommentRequest
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.createComment(orderId, lifestyleCommentRequest)
            when (result) {
                is AppResult.Success -> {
                    createLifestyleCommentResponse.postValue(result.successData)
                }
                is AppResult.Error -> createLifestyleCommentError.postValue(result.message)
            }
        }
    }

    /**
     * commentId picks the comment within orderId, and the request body is passed to the repository
     * unchanged. Like create, this does not reload the list.
     */
    fun updateComment(
        orderId: Long,
        commentId: Long,
        lifestyleCommentRequest: LifestyleCommentRequest
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.updateComment(orderId, commentId, lifestyleCommentRequest)
            when (result) {
                is AppResult.Success -> {
                    updateLifestyleCommentResponse.postValue(result.successData)
                }
                is AppResult.Error -> updateLifestyleCommentError.postValue(result.message)
            }
        }
    }

    /**
     * Deletion posts only to deleteLifestyleCommentResponse, so a caller that wants the removed
     * comment gone from the list must call getCommentList afterwards.
     */
    fun deleteLifeStyleComment(
        orderId: Long,
        commentId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                houseKeepingRepoImpl.deleteComment(orderId, commentId)
            when (result) {
                is AppResult.Success -> {
                    deleteLifestyleCommentResponse.postValue(result.successData)
                }
                is AppResult.Error -> deleteLifestyleCommentError.postValue(result.message)
            }
        }
    }

}
