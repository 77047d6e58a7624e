/*
 * Backs travel blog screens: paging the blog list with optional filters, paging the saved list,
 * and saving or unsaving one blog. Each of the four operations has its own response LiveData and
 * error field. Its method runs the repository call on Dispatchers.IO inside viewModelScope, then
 * posts the result's successData or message to that pair. Operations share no state, so an
 * observer must watch the pair that matches the call it made.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.travel.SavedTravelBlogResult
import com.valvolia.akoneya.network.pojo.category.travel.TravelBlogResult
import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TravelBlogViewModel(private val travelRepositoryImpl: TravelRepositoryImpl) : ViewModel() {

    /**
     * This is filled via postValue from a background thread, so if two pages arrive before the
     * main thread runs, observers see only the later one.
     */
    val travelBlogListResponse = MutableLiveData<BaseResponse<TravelBlogResult>>()
    val travelBlogListError = SingleLiveEvent<String>()

    val savedTravelBlogListResponse = MutableLiveData<BaseResponse<SavedTravelBlogResult>>()
    val savedTravelBlogListError = SingleLiveEvent<String>()

    val saveTravelBlogResponse = MutableLiveData<BaseResponse<String>>()
    val saveTravelBlogError = SingleLiveEvent<String>()

    val deleteSavedTravelBlogResponse = MutableLiveData<BaseResponse<String>>()
    val deleteSavedTravelBlogError = SingleLiveEvent<String>()

    /**
     * nextId, title and location go to the repository unchanged. Leaving out the filters passes
     * null for both title and location.
     */
    fun getTravelBlogList(nextId : Long, title : String? = null,location : Long? = null){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = travelRepositoryImpl.getTravelBlogList(nextId,title,location)) {
                is AppResult.Success ->{ travelBlogListResponse.postValue(result.successData) }
                is AppResult.Error -> {travelBlogListError.postValue(result.message)}
            }
        }
    }

    fun getSavedTravelBlogList(nextId : Long){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = travelRepositoryImpl.getSavedTravelBlogList(nextId)) {
                is AppResult.Success ->{ savedTravelBlogListResponse.postValue(result.successData) }
                is AppResult.Error -> {savedTravelBlogListError.postValue(result.message)}
            }
        }
    }
    /**
     * Save and delete post only a String body, and neither changes the two list LiveData fields
     * above.
     */
    fun makeTravelBlogSave(travelBlogId: Long){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = travelRepositoryImpl.makeTravelBlogSave(travelBlogId)) {
                is AppResult.Success ->{ saveTravelBlogResponse.postValue(result.successData) }
                is AppResult.Error -> {saveTravelBlogError.postValue(result.message)}
            }
        }
    }

    fun deleteSavedTravelBlog(travelBlogId: Long){
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = travelRepositoryImpl.deleteSavedTravelBlog(travelBlogId)) {
                is AppResult.Success ->{ deleteSavedTravelBlogResponse.postValue(result.successData) }
                is AppResult.Error -> {deleteSavedTravelBlogError.postValue(result.message)}
            }
        }
    }

}
