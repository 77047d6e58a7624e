/*
 * Runs each real-estate request through the repo on the IO dispatcher inside viewModelScope, then
 * routes the outcome into a per-feature pair of holders: a MutableLiveData for the success payload
 * and a SingleLiveEvent for the error message. Every method follows the same path: launch, call
 * the repo, branch on AppResult.Success or AppResult.Error, then postValue. Two pairs are shared.
 * The edit call reuses the upload holders, and the timeline call reuses the list holders, so an
 * observer cannot tell which request produced a value. Jobs end when the view model is cleared,
 * and calls have no required order; concurrent calls post in whatever order they finish.
 */
package com.valvolia.akoneya.presentation.lifestyle.realestate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateDetailResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateResult
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSavedResult
import com.valvolia.akoneya.repo.remote.lifestyle.realestate.RealEstateRepoImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every network call goes through the single RealEstateRepoImpl given here; the view model keeps
 * no other data source and no cache beyond the last posted values.
 */
class RealEstateViewModel constructor(private val realEstateRepoImpl: RealEstateRepoImpl) :
    ViewModel() {

    //    list usage section
    private val _realEstateListResponse = MutableLiveData<BaseResponse<RealEstateResult>>()
    /**
     * Errors go to a holder separate from successes, so a failed page does not overwrite the last
     * list that was delivered.
     */
    private val _realEstateListError = SingleLiveEvent<String>()
    /**
     * The getter hands out the same backing object, typed as MutableLiveData rather than LiveData.
     */
    val realEstateListResponse: MutableLiveData<BaseResponse<RealEstateResult>>
        get() = _realEstateListResponse
    val realEstateListError: SingleLiveEvent<String>
        get() = _realEstateListError


    /**
     * nextId goes to the repo unchanged. Each result replaces the previous value instead of
     * appending to it, so an observer that pages must accumulate the items itself.
     */
    fun getRealEstateList(nextId: Long) {
        // Work runs on Dispatchers.IO, which is why every branch uses postValue: LiveData.setValue
        // must be called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.getRealEstateList(nextId)) {
                is AppResult.Success -> {
                    // postValue hands the value to the main thread. If two pages finish before the
                    // main thread runs, for example nextId 0 and then 20, observers see only the
                    // later one.
                    _realEstateListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    // Only the message string is kept; any other data the Error carries is dropped
                    // here.
                    _realEstateListError.postValue(result.message)
                }
            }
        }
    }


    //    real estate detail section
    private val _realEstateDetailResponse =
        MutableLiveData<BaseResponse<RealEstateDetailResult>>()
    private val _realEstateDetailError = SingleLiveEvent<String>()
    val realEstateDetailResponse: MutableLiveData<BaseResponse<RealEstateDetailResult>>
        get() = _realEstateDetailResponse
    val realEstateDetailError: SingleLiveEvent<String>
        get() = _realEstateDetailError


    /**
     * The id goes straight to the repo; the view model performs no check on it, such as whether it
     * is zero or negative.
     */
    fun getRealEstateDetail(realEstateId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.getRealEstateDetail(realEstateId)) {
                is AppResult.Success -> {
                    // Detail results share a type with upload and edit results but use their own
                    // holder, so loading a detail never triggers upload observers.
                    _realEstateDetailResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _realEstateDetailError.postValue(result.message)
                }
            }
        }
    }


    //    save real estate item section
    private val _savedRealEstateItemResponse = MutableLiveData<BaseResponse<String>>()
    private val _savedRealEstateItemError = SingleLiveEvent<String>()

    val savedRealEstateItemResponse: MutableLiveData<BaseResponse<String>>
        get() = _savedRealEstateItemResponse
    val savedRealEstateItemError: SingleLiveEvent<String>
        get() = _savedRealEstateItemError
    /**
     * productId is forwarded as given. The holder only carries the server's BaseResponse<String>,
     * and no saved flag is kept here to guard against double saves.
     */
    fun saveRealEstateItem(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.saveRealEstateItem(productId)) {
                is AppResult.Success -> {
                    _savedRealEstateItemResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _savedRealEstateItemError.postValue(result.message)
                }
            }
        }
    }


    //    Unsaved real estate item section
    private val _unsavedRealEstateItem = MutableLiveData<BaseResponse<String>>()
    private val _showUnsavedRealEstateItemError = SingleLiveEvent<String>()

    val unsavedRealEstateItem: MutableLiveData<BaseResponse<String>>
        get() = _unsavedRealEstateItem
    val showUnsavedRealEstateItemError: SingleLiveEvent<String>
        get() = _showUnsavedRealEstateItemError
    /**
     * Unsave calls the repo's deleteSavedRealEstateItem, which is a different call from
     * deleteRealEstate further down, and it posts to its own holders.
     */
    fun unsaveRealEstateItem(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.deleteSavedRealEstateItem(productId)) {
                is AppResult.Success -> {
                    _unsavedRealEstateItem.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _showUnsavedRealEstateItemError.postValue(result.message)
                }
            }
        }
    }

    //    Delete real estate item section
    private val _deleteRealEstateItemResponse = MutableLiveData<BaseResponse<String>>()
    private val _showDeleteRealEstateItemError = SingleLiveEvent<String>()

    val deleteRealEstateItemResponse: MutableLiveData<BaseResponse<String>>
        get() = _deleteRealEstateItemResponse
    val showDeleteRealEstateItemError: SingleLiveEvent<String>
        get() = _showDeleteRealEstateItemError
    /**
     * This call removes the listing itself, through the repo's deleteRealEstate, as opposed to
     * removing a saved mark.
     */
    fun deleteRealEstate(
        realEstateId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.deleteRealEstate(realEstateId)) {
                is AppResult.Success -> {
                    _deleteRealEstateItemResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _showDeleteRealEstateItemError.postValue(result.message)
                }
            }
        }
    }

    //    upload real estate section
    private val _uploadRealEstateItemResponse =
        MutableLiveData<BaseResponse<RealEstateDetailResult>>()
    private val _uploadRealEstateItemError = SingleLiveEvent<String>()

    val uploadRealEstateItemResponse: MutableLiveData<BaseResponse<RealEstateDetailResult>>
        get() = _uploadRealEstateItemResponse
    val uploadRealEstateItemError: SingleLiveEvent<String>
        get() = _uploadRealEstateItemError
    /**
     * The form fields as RequestBody values and the image parts are passed through untouched;
     * building the multipart request is left to the caller.
     */
    fun uploadRealEstateItem(
        realEstateUploadRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                realEstateRepoImpl.uploadRealEstateItem(realEstateUploadRequest, uploadImages)) {
                is AppResult.Success -> {
                    // The created item comes back as a RealEstateDetailResult, which is the same
                    // type the detail screen uses.
                    _uploadRealEstateItemResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _uploadRealEstateItemError.postValue(result.message)
                }
            }
        }
    }

    //    edit real estate item section
    fun editRealEstateItem(
        id: Long,
        realEstateUploadRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>
    ) {
        // Edit sends the id along with the same form map and image list that upload takes.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                realEstateRepoImpl.editRealEstateItem(id, realEstateUploadRequest, uploadImages)) {
                is AppResult.Success -> {
                    // The result goes into the upload holder, so one observer of
                    // uploadRealEstateItemResponse handles both create and edit results.
                    _uploadRealEstateItemResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    // Edit failures also arrive on uploadRealEstateItemError.
                    _uploadRealEstateItemError.postValue(result.message)
                }
            }
        }
    }


    //    building type section
    private val _buildingTypeResponse =
        MutableLiveData<BaseResponse<ArrayList<SetUpDataModel>>>()
    private val _buildingTypeError = SingleLiveEvent<String>()

    val buildingTypeResponse: MutableLiveData<BaseResponse<ArrayList<SetUpDataModel>>>
        get() = _buildingTypeResponse
    val buildingTypeError: SingleLiveEvent<String>
        get() = _buildingTypeError

    /**
     * This takes no arguments; each call refetches the building types and replaces the previous
     * list.
     */
    fun getBuildingTypeData() {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.getBuildingTypeData()) {
                is AppResult.Success -> {
                    _buildingTypeResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _buildingTypeError.postValue(result.message)
                }
            }
        }
    }


    //    real estate saved list section
    private val _realEstateSavedListResult =
        MutableLiveData<BaseResponse<RealEstateSavedResult>>()
    private val _showRealEstateSavedListError = SingleLiveEvent<String>()

    val realEstateSavedListResult: MutableLiveData<BaseResponse<RealEstateSavedResult>>
        get() = _realEstateSavedListResult
    val showRealEstateSavedListError: SingleLiveEvent<String>
        get() = _showRealEstateSavedListError
    /**
     * This is the paged list of saved items; nextId is forwarded to getRealEstateSaveItemList and
     * each page replaces the previous value.
     */
    fun getSaveRealEstateItemList(nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.getRealEstateSaveItemList(nextId)) {
                is AppResult.Success -> {
                    _realEstateSavedListResult.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _showRealEstateSavedListError.postValue(result.message)
                }
            }
        }
    }

    //  search result section
    private val _searchResultResponse =
        MutableLiveData<BaseResponse<RealEstateResult>>()
    private val _showSearchResultError = SingleLiveEvent<String>()

    val searchResultResponse: MutableLiveData<BaseResponse<RealEstateResult>>
        get() = _searchResultResponse
    val showSearchResultError: SingleLiveEvent<String>
        get() = _showSearchResultError

    /**
     * The search filters travel as a map of RequestBody parts, together with nextId for paging.
     * The results share RealEstateResult with the main list but have their own holders.
     */
    fun fetchSearchResult(map: HashMap<String, RequestBody>, nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The result is bound before the when rather than inside it, and the branches act
            // exactly as they do in the other methods.
            val result = realEstateRepoImpl.getRealEstateSearchList(map, nextId)
            when (result) {
                is AppResult.Success -> {
                    _searchResultResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    _showSearchResultError.postValue(result.message)
                }
            }
        }
    }


    //    real estate time line section
    fun getRealEstateTimelineList(userId: Long, nextId: Long) {
        // The timeline fetch for userId posts into the same holders as getRealEstateList. If both
        // are in flight, the one that finishes last decides what realEstateListResponse holds.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = realEstateRepoImpl.getRealEstateTimelineList(userId, nextId)) {
                is AppResult.Success -> {
                    _realEstateListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    // Timeline errors likewise arrive on realEstateListError.
                    _realEstateListError.postValue(result.message)
                }
            }
        }
    }


}
