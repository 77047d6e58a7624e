/*
 * Follows and unfollows users and loads fan and following lists. Each call launches a coroutine in
 * viewModelScope on the IO dispatcher and calls the matching repository method. Every operation
 * has its own pair of outputs: a MutableLiveData for the BaseResponse on AppResult.Success and a
 * SingleLiveEvent for the message on AppResult.Error. The four pairs share no state, so their
 * calls may run in any order or overlap.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FanListResult
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.repo.remote.fanfollowing.FanFollowingRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FanFollowingViewModel(
    private val fanFollowingRepositoryImpl: FanFollowingRepositoryImpl
) : ViewModel() {
    /**
     * Fan and following lists use the same FanListResult type but separate holders, so a fan
     * result never lands in followingList.
     */
    val fanList = MutableLiveData<BaseResponse<FanListResult>>()
    private val _fanListError = SingleLiveEvent<String>()
    val fanListError: SingleLiveEvent<String> = _fanListError

    val followingList = MutableLiveData<BaseResponse<FanListResult>>()
    private val _followingListError = SingleLiveEvent<String>()
    val followingListError: SingleLiveEvent<String> = _followingListError

    /**
     * Follow and unfollow results also share one type and are kept apart in the same way.
     */
    val followResponse = MutableLiveData<BaseResponse<FollowUnfollowResult>>()
    private val _followError = SingleLiveEvent<String>()
    val followError: SingleLiveEvent<String> = _followError

    val unfollowResponse = MutableLiveData<BaseResponse<FollowUnfollowResult>>()
    private val _unfollowError = SingleLiveEvent<String>()
    val unfollowError: SingleLiveEvent<String> = _unfollowError


    /**
     * Values are posted with postValue because this coroutine runs on an IO thread, where setValue
     * would throw.
     */
    fun doFollow(followUserId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = fanFollowingRepositoryImpl.doFollow(followUserId)) {
                is AppResult.Success -> {
                    followResponse.postValue(response.successData)
                }
                is AppResult.Error -> {
                    _followError.postValue(response.message)
                }
            }
        }

    }

    /**
     * This mirrors doFollow, but the outcome goes only to the unfollow pair, so observers can tell
     * the two actions apart.
     */
    fun doUnfollow(unfollowUserId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = fanFollowingRepositoryImpl.doUnfollow(unfollowUserId)) {
                is AppResult.Success -> {
                    unfollowResponse.postValue(response.successData)
                }
                is AppResult.Error -> {
                    _unfollowError.postValue(response.message)
                }
            }
        }

    }

    /**
     * userId, page and request are passed unchanged to fetchFanList. The view model keeps no page
     * counter, so the caller must supply page for each next request.
     */
    fun fetchFansList(userId: Long,page:Long,request:String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response = fanFollowingRepositoryImpl.fetchFanList(userId,page,request)) {
                is AppResult.Success -> {
                    fanList.postValue(response.successData)
                }
                is AppResult.Error -> {
                    _fanListError.postValue(response.message)
                }
            }
        }
    }

    /**
     * This follows the same flow as fetchFansList, using fetchFollowingList instead. Posting here
     * touches only followingList, even though both lists use one type.
     */
    fun fetchFollowingList(userId: Long,page:Long,request:String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val response =
                fanFollowingRepositoryImpl.fetchFollowingList(userId,page,request)) {
                is AppResult.Success -> {
                    followingList.postValue(response.successData)
                }
                is AppResult.Error -> {
                    _followingListError.postValue(response.message)
                }
            }
        }
    }
}
