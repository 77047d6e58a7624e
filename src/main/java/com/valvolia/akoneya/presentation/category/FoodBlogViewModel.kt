/*
 * Runs food blog repository calls off the main thread and hands each outcome to the UI through a
 * pair of observables per operation: a MutableLiveData for the success body and a SingleLiveEvent
 * for the error message. Each public method launches one coroutine in viewModelScope, so pending
 * work is cancelled when the view model is cleared. Calls are independent and may overlap, so
 * results are posted in the order they finish, not the order they were requested.
 */
package com.valvolia.akoneya.presentation.category

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogDetailResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogResult
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodCategoryResult
import com.valvolia.akoneya.repo.remote.category.foodblog.FoodBlogRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FoodBlogViewModel(private val foodBlogRepositoryImpl: FoodBlogRepositoryImpl) : ViewModel() {
    /**
     * Holds only the latest successful page, so each new getFoodBlogList result replaces the
     * previous one rather than appending to it. A new observer receives that stored value as soon
     * as it subscribes.
     */
    val foodBlogListResponse = MutableLiveData<BaseResponse<FoodBlogResult>>()
    val foodBlogListError = SingleLiveEvent<String>()

    val savedFoodBlogListResponse = MutableLiveData<BaseResponse<FoodBlogResult>>()
    val savedFoodBlogListError = SingleLiveEvent<String>()


    val saveFoodBlogResponse = MutableLiveData<BaseResponse<String>>()
    val saveFoodBlogError = SingleLiveEvent<String>()

    val deleteSavedFoodBlogResponse = MutableLiveData<BaseResponse<String>>()
    /**
     * Error channel for deleteSavedFoodBlog; observers must use this exact name.
     */
    val deleteSSavedFoodBlogError = SingleLiveEvent<String>()

    val getFoodCategoryListResponse = MutableLiveData<BaseResponse<FoodCategoryResult>>()
    val getFoodCategoryListError = SingleLiveEvent<String>()

    val foodBlogDetailResponse = MutableLiveData<BaseResponse<FoodBlogDetailResult>>()
    val foodBlogDetailError = SingleLiveEvent<String>()

    fun deleteSavedFoodBlog(foodBlogId: Long) {
        // Work runs on the IO dispatcher, so results go out through postValue, which hands them to
        // the main thread. If several posts land before the main thread runs, observers see only
        // the last one.
        viewModelScope.launch(Dispatchers.IO){
            when (val result = foodBlogRepositoryImpl.deleteSavedFoodBlog(foodBlogId)) {
                is AppResult.Success -> deleteSavedFoodBlogResponse.postValue(result.successData)
                is AppResult.Error -> deleteSSavedFoodBlogError.postValue(result.message)
            }
        }
    }

    fun getFoodBlogDetail(id: Long) {
        viewModelScope.launch(Dispatchers.IO){
            when (val result = foodBlogRepositoryImpl.getFoodBlogDetail(id)) {
                is AppResult.Success -> foodBlogDetailResponse.postValue(result.successData)
                is AppResult.Error -> foodBlogDetailError.postValue(result.message)
            }
        }
    }

    /**
     * title and categoryId default to null and are passed to the repository unchanged, so a call
     * with only nextId applies no title or category filter.
     */
    fun getFoodBlogList(nextId: Long, title: String? = null, categoryId: Long? = null) {
        viewModelScope.launch(Dispatchers.IO){
            when (val result = foodBlogRepositoryImpl.getFoodBlogList(nextId, title, categoryId)) {
                is AppResult.Success -> foodBlogListResponse.postValue(result.successData)
                is AppResult.Error -> foodBlogListError.postValue(result.message)
            }
        }
    }

    fun getFoodCategoryList() {
        viewModelScope.launch(Dispatchers.IO){
            when (val result = foodBlogRepositoryImpl.getFoodCategoryList()) {
                is AppResult.Success -> getFoodCategoryListResponse.postValue(result.successData)
                is AppResult.Error -> getFoodCategoryListError.postValue(result.message)
            }
        }
    }

    fun getSavedFoodBlogList(nextId: Long) {
        viewModelScope.launch(Dispatchers.IO){
            // The repository method named getSavedTravelBlogList supplies this list, which is kept
            // in savedFoodBlogListResponse, apart from the main feed.
            when (val result = foodBlogRepositoryImpl.getSavedTravelBlogList(nextId)) {
                is AppResult.Success -> savedFoodBlogListResponse.postValue(result.successData)
                is AppResult.Error -> savedFoodBlogListError.postValue(result.message)
            }
        }
    }

    fun makeFoodBlogSave(foodBlogId: Long) {
        viewModelScope.launch(Dispatchers.IO){
            when (val result = foodBlogRepositoryImpl.makeFoodBlogSave(foodBlogId)) {
                is AppResult.Success -> saveFoodBlogResponse.postValue(result.successData)
                is AppResult.Error -> saveFoodBlogError.postValue(result.message)
            }
        }
    }
}
