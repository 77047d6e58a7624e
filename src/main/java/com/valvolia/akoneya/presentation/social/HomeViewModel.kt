/*
 * Loads home-screen content from both the network and a local cache. Fetch methods call the remote
 * repository and post either the success payload or the error message to separate observables,
 * while cache methods read from or overwrite the cache repository. Every method launches its own
 * coroutine in viewModelScope on the IO dispatcher, so results arrive through postValue. Separate
 * calls are not ordered against each other, so a cache read launched right after a save may see
 * old, emptied or new rows.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageListResultData
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageSliderResultData
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.network.pojo.newslist.NewsListResult
import com.valvolia.akoneya.repo.cache.home.HomeCacheRepoImpl
import com.valvolia.akoneya.repo.remote.home.HomeRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeRepositoryImpl: HomeRepositoryImpl,
    private val homeCacheRepoImpl: HomeCacheRepoImpl,
) : ViewModel() {
    /**
     * Filled only on AppResult.Success; an Error goes to showNewsListError instead, and any other
     * result posts nothing.
     */
    val newsList = MutableLiveData<BaseResponse<NewsListResult>>()
    val showNewsListError = SingleLiveEvent<String>()
    val categoryListCache = MutableLiveData<List<CategoryListResultData>>()
    val imageListCache = MutableLiveData<List<ImageListResultData>>()
    val newsListCache = MutableLiveData<List<NewsListData>>()
    val sliderImageList = MutableLiveData<BaseResponse<ImageSliderResultData>>()
    val showSliderImageError = SingleLiveEvent<String>()

    fun getCategoryCacheList(){
        viewModelScope.launch(Dispatchers.IO){
            categoryListCache.postValue(homeCacheRepoImpl.getAllCategory())
        }
    }

    fun getImageSliderCacheList(){
        viewModelScope.launch(Dispatchers.IO){
            imageListCache.postValue(homeCacheRepoImpl.getAllImageSlider())
        }
    }

    fun getImageSliderData(){
        viewModelScope.launch(Dispatchers.IO) {
            val result = homeRepositoryImpl.fetchImageSliderData()
            if (result is AppResult.Success) {
                sliderImageList.postValue(result.successData)
            } else if (result is AppResult.Error) {
                showSliderImageError.postValue(result.message)
            }
        }
    }

    fun getNewsCacheList(){
        viewModelScope.launch(Dispatchers.IO){
            newsListCache.postValue(homeCacheRepoImpl.getAllNewsList())
        }
    }

    /**
     * cId and queryPage are passed unchanged to fetchNewsList, so paging is up to the caller, and
     * each loaded page replaces the previous newsList value.
     */
    fun loadNewsData(cId:String, queryPage: Long){
        viewModelScope.launch(Dispatchers.IO) {
            val result = homeRepositoryImpl.fetchNewsList(cId, queryPage)
            if (result is AppResult.Success) {
                newsList.postValue(result.successData)
            } else if (result is AppResult.Error) {
                showNewsListError.postValue(result.message)
            }
        }
    }

    fun saveImageSliderDataAndCategory(data: ImageSliderResultData?) {
        viewModelScope.launch(Dispatchers.IO) {
            // Both tables are cleared before inserting, so if data is null, or its images or
            // categories are null, that table is left empty rather than holding earlier rows.
            homeCacheRepoImpl.deleteAllImageSlider()
            homeCacheRepoImpl.deleteAllCategory()
            data?.images?.let { homeCacheRepoImpl.insertImageList(it) }
            data?.categories?.let { homeCacheRepoImpl.insertCategoryList(it) }
        }
    }

    fun saveNewsList(newsList: ArrayList<NewsListData>) {
        viewModelScope.launch(Dispatchers.IO) {
                // Replaces the whole cached news list, so an empty newsList leaves the cache
                // empty.
                homeCacheRepoImpl.deleteAllNews()
                homeCacheRepoImpl.insertNewsList( newsList)
        }
    }
}
