/*
 * Drives the car rental screens by running each repository call in a coroutine and publishing its
 * outcome as LiveData. Every public method launches on viewModelScope with Dispatchers.IO, awaits
 * one CarRentalRepoImpl call and then branches on the AppResult. Success data is posted to a
 * MutableLiveData and the error message to the matching SingleLiveEvent. Two pairs are shared: the
 * plain list and the user timeline write to the same list fields, and upload and edit write to the
 * same upload fields. Calls are not queued or cancelled against each other, so overlapping
 * requests that share a field race, and the last post wins.
 */
package com.valvolia.akoneya.presentation.lifestyle.car.carrental

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveResult
import com.valvolia.akoneya.repo.remote.lifestyle.carrental.CarRentalRepoImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * All network work goes through the injected repository, and this class holds no state beyond the
 * LiveData fields below.
 */
class CarRentalViewModel(private val carRentalRepoImpl: CarRentalRepoImpl) :
    ViewModel() {
    /**
     * Fields come in pairs, an error event followed by its result holder, and each pair is written
     * by the method that uses the same repository call.
     */
    val showCarDetailError = SingleLiveEvent<String>()
    val carDetailResult = MutableLiveData<BaseResponse<CarRentalDetailResult>>()

    val carTypeError = SingleLiveEvent<String>()
    val carTypeResponse = MutableLiveData<BaseResponse<ArrayList<SetUpDataModel>>>()

    /**
     * This pair is written by both getCarRentalList and getCarRentalTimelineByUserId, so an
     * observer cannot tell which call produced a given list.
     */
    val showCarRentalListError = SingleLiveEvent<String>()
    val carRentalListResult = MutableLiveData<BaseResponse<CarRentalListResult>>()

    val showCarRentalSavedListError = SingleLiveEvent<String>()
    val carRentalSavedListResult = MutableLiveData<BaseResponse<CarRentalSaveResult>>()

    val savedCarRentalItemError = SingleLiveEvent<String>()
    val savedCarRentalItemResponse = MutableLiveData<BaseResponse<String>>()

    val showUnsavedCarRentalItemError = SingleLiveEvent<String>()
    val unsavedCarRentalItem = MutableLiveData<BaseResponse<String>>()

    val showSearchResultError = SingleLiveEvent<String>()
    val searchResultResponse = MutableLiveData<BaseResponse<CarRentalListResult>>()

    /**
     * This pair is written by both uploadCarRentalItem and editCarRentalItem, and the screen sees
     * a created item and an edited item the same way.
     */
    val uploadCarRentalItemError = SingleLiveEvent<String>()
    val uploadCarRentalItemResponse = MutableLiveData<BaseResponse<CarRentalDetailResult>>()

    val showDeleteCarRentalItemError = SingleLiveEvent<String>()
    val deleteCarRentalItemResponse = MutableLiveData<BaseResponse<String>>()

    /**
     * nextId is passed through unchanged as the paging cursor, so each page arrives as a fresh
     * value on carRentalListResult rather than being appended here.
     */
    fun getCarRentalList(nextId: Long) {
        // The work runs off the main thread, which is why every branch uses postValue instead of
        // setValue. If two posts land before the main thread runs, observers receive only the
        // later one.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarRentalList(nextId)) {
                is AppResult.Success -> carRentalListResult.postValue(result.successData)
                is AppResult.Error -> showCarRentalListError.postValue(result.message)
            }
        }
    }

    /**
     * The search filters arrive already encoded as RequestBody form parts keyed by field name, and
     * this method forwards them without checking them.
     */
    fun fetchSearchResult(
        map: HashMap<String, RequestBody>,
        nextId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarRentalSearchList(map, nextId)) {
                is AppResult.Success -> searchResultResponse.postValue(result.successData)
                is AppResult.Error -> showSearchResultError.postValue(result.message)
            }
        }
    }

    /**
     * The form fields and image parts go to the repository exactly as the caller built them. An
     * empty image list is forwarded as it is.
     */
    fun uploadCarRentalItem(
        realEstateUploadRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.uploadCarRentalItem(
                realEstateUploadRequest,
                uploadImages
            )) {
                is AppResult.Success -> uploadCarRentalItemResponse.postValue(result.successData)
                is AppResult.Error -> uploadCarRentalItemError.postValue(result.message)
            }
        }
    }

    /**
     * deleteCanRental is the repository method's own name, and success carries a plain String
     * payload.
     */
    fun deleteCarRental(carRentalId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.deleteCanRental(carRentalId)) {
                is AppResult.Success -> deleteCarRentalItemResponse.postValue(result.successData)
                is AppResult.Error -> showDeleteCarRentalItemError.postValue(result.message)
            }
        }
    }

    /**
     * This takes the same inputs as uploadCarRentalItem plus the item id, and it reports through
     * the upload pair, so observers of that pair also see the results of edits.
     */
    fun editCarRentalItem(
        id: Long,
        realEstateUploadRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.editCarRentalItem(
                id,
                realEstateUploadRequest,
                uploadImages
            )) {
                is AppResult.Success -> uploadCarRentalItemResponse.postValue(result.successData)
                is AppResult.Error -> uploadCarRentalItemError.postValue(result.message)
            }
        }
    }

    fun getCarDetail(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarRentalDetail(id)) {
                is AppResult.Success -> carDetailResult.postValue(result.successData)
                is AppResult.Error -> showCarDetailError.postValue(result.message)
            }
        }
    }

    /**
     * This fetches one user's listings with the same paging cursor, and it reuses the general list
     * fields instead of having its own.
     */
    fun getCarRentalTimelineByUserId(
        userId: Long,
        nextId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarRentalTimelineList(userId, nextId)) {
                is AppResult.Success -> carRentalListResult.postValue(result.successData)
                is AppResult.Error -> showCarRentalListError.postValue(result.message)
            }
        }
    }

    /**
     * Saved items have their own result type, CarRentalSaveResult, and their own pair of fields,
     * apart from the general list.
     */
    fun getCarRentalSavedList(nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarRentalSavedList(nextId)) {
                is AppResult.Success -> carRentalSavedListResult.postValue(result.successData)
                is AppResult.Error -> showCarRentalSavedListError.postValue(result.message)
            }
        }
    }

    /**
     * This loads the car type choices as SetUpDataModel entries, and it takes no paging argument.
     */
    fun getCarTypeData() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.getCarTypeData()) {
                is AppResult.Success -> carTypeResponse.postValue(result.successData)
                is AppResult.Error -> carTypeError.postValue(result.message)
            }
        }
    }

    /**
     * This saves the car rental with this productId for the current user.
     */
    fun saveCarRentalItem(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.saveCarRentalItem(productId)) {
                is AppResult.Success -> savedCarRentalItemResponse.postValue(result.successData)
                is AppResult.Error -> savedCarRentalItemError.postValue(result.message)
            }
        }
    }

    /**
     * This undoes saveCarRentalItem for the same productId, and it reports through a separate pair
     * so that save and unsave outcomes do not mix.
     */
    fun unsaveCarRental(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = carRentalRepoImpl.unSaveCarRentalItem(productId)) {
                is AppResult.Success -> unsavedCarRentalItem.postValue(result.successData)
                is AppResult.Error -> showUnsavedCarRentalItemError.postValue(result.message)
            }
        }
    }
}
