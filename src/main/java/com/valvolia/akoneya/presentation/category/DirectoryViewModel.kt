/*
 * Loads directory categories, subcategories, detail listings, zones and townships from the
 * repository on an IO coroutine and hands each outcome to observers. Every request has its own
 * pair: a MutableLiveData that keeps the last successful BaseResponse, and a SingleLiveEvent that
 * receives the error message. The methods share no state and need no call order, although the
 * detail request needs a zone and township id. Work runs in viewModelScope, so pending requests
 * are cancelled when the ViewModel is cleared.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailResult
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.DirectoryZoneResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.TownshipResult
import com.valvolia.akoneya.repo.remote.category.directory.DirectoryRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DirectoryViewModel(
    private val directoryRepositoryImpl: DirectoryRepositoryImpl
) : ViewModel() {

    /**
     * Each response field holds only the latest success and is left unchanged by a failed call.
     */
    val getDirectoryCategoryResponse = MutableLiveData<BaseResponse<DirectoryCategoryResult>>()
    /**
     * Each error field gets the message from AppResult.Error and is separate from its response
     * field.
     */
    val getDirectoryCategoryError = SingleLiveEvent<String>()

    val getDirectorySubCategoryResponse =
        MutableLiveData<BaseResponse<DirectorySubcategoryResult>>()
    val getDirectorySubCategoryError = SingleLiveEvent<String>()

    val getDirectoryDetailResponse = MutableLiveData<BaseResponse<DirectoryDetailResult>>()
    val getDirectoryDetailError = SingleLiveEvent<String>()

    val getDirectoryZoneListResponse = MutableLiveData<BaseResponse<DirectoryZoneResult>>()
    val getDirectoryZoneListError = SingleLiveEvent<String>()

    val getTownshipListResponse = MutableLiveData<BaseResponse<TownshipResult>>()
    val getTownshipListError = SingleLiveEvent<String>()

    fun getDirectoryCategory(page: Long) {
        // postValue is used because this block runs on an IO thread, and LiveData.setValue may
        // only be called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val response = directoryRepositoryImpl.getDirectoryCategory(page)
            // If the result is neither Success nor Error, nothing is posted and observers get no
            // signal.
            if (response is AppResult.Success) {
                getDirectoryCategoryResponse.postValue(response.successData)
            } else if (response is AppResult.Error) {
                getDirectoryCategoryError.postValue(response.message)
            }
        }
    }

    fun getDirectoryDetail(subCategoryId:Long,zoneId: Long?,townshipId:Long?,name:String?,page:Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null zone, township or name ends the coroutine with no request and no error event.
            // For example, zoneId=3 and townshipId=null leaves both detail fields unchanged.
            if (zoneId == null)
                return@launch
            if (townshipId == null)
                return@launch
            if (name == null)
                return@launch
            // The null checks above smart-cast zoneId, townshipId and name to non-null types for
            // this call.
            val response = directoryRepositoryImpl.getDirectoryDetail(subCategoryId,zoneId,townshipId,name,page)
            if (response is AppResult.Success) {
                getDirectoryDetailResponse.postValue(response.successData)
            } else if (response is AppResult.Error) {
                getDirectoryDetailError.postValue(response.message)
            }
        }
    }

    fun getDirectorySubCategory(categoryId: Long,page:Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Results for different categoryId or page values land in the same field, so the later
            // response replaces the earlier one.
            val response = directoryRepositoryImpl.getDirectorySubCategory(categoryId,page)
            if (response is AppResult.Success) {
                getDirectorySubCategoryResponse.postValue(response.successData)
            } else if (response is AppResult.Error) {
                getDirectorySubCategoryError.postValue(response.message)
            }
        }
    }

    fun getDirectoryZoneList() {
        viewModelScope.launch(Dispatchers.IO) {
            // Takes no parameters, so every call fetches the same zone list.
            val response = directoryRepositoryImpl.getZoneList()
            if (response is AppResult.Success) {
                getDirectoryZoneListResponse.postValue(response.successData)
            } else if (response is AppResult.Error) {
                getDirectoryZoneListError.postValue(response.message)
            }
        }
    }

    fun getTownshipList(zoneId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // Township results for every zoneId share one field, so only the most recently posted
            // zone's list remains.
            val response = directoryRepositoryImpl.getTownshipList(zoneId)
            if (response is AppResult.Success) {
                getTownshipListResponse.postValue(response.successData)
            } else if (response is AppResult.Error) {
                getTownshipListError.postValue(response.message)
            }
        }
    }

}
