/*
 * Exposes a shopping timeline screen's requests (profile, item list, work title, follow, unfollow,
 * report) to observers. Each method launches a coroutine in viewModelScope on the IO dispatcher
 * and calls one suspend method on the shopping feed repository. An AppResult.Success payload is
 * posted to that operation's MutableLiveData, and an AppResult.Error message to its paired
 * SingleLiveEvent. Operations share no state beyond these holders, so calls can run in any order;
 * repeated calls to one method race, and whichever finishes last sets the value.
 */
package com.valvolia.akoneya.presentation.business

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUserProfile
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingTimelineViewModel(private val shoppingFeedRepositoryImpl: ShoppingFeedRepositoryImpl) : ViewModel() {

    /**
     * Errors go to a separate holder, so a failed reload does not overwrite the last profile that
     * loaded successfully.
     */
    val shoppingUserProfileResult = MutableLiveData<BaseResponse<ShoppingUserProfile>>()
    val shoppingUserProfileError = SingleLiveEvent<String>()

    val updateWorkTitleResponse = MutableLiveData<BaseResponse<String>>()
    val updateWorkTitleError = SingleLiveEvent<String>()


    val shoppingItemListResponse = MutableLiveData<BaseResponse<ShoppingFeedResult>>()
    val shoppingItemListError = SingleLiveEvent<String>()


    val followResponse = MutableLiveData<BaseResponse<FollowUnfollowResult>>()
    val followError = SingleLiveEvent<String>()

    val unfollowResponse = MutableLiveData<BaseResponse<FollowUnfollowResult>>()
    val unfollowError = SingleLiveEvent<String>()

    val reportProfileResponse = MutableLiveData<BaseResponse<String>>()
    val reportProfileError = SingleLiveEvent<String>()




    fun getTimeline(userId: Long) {
        // postValue is used instead of setValue because this block runs on Dispatchers.IO, off the
        // main thread; viewModelScope cancels the coroutine when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.getShoppingTimeline(userId)) {
                is AppResult.Success -> {
                    shoppingUserProfileResult.postValue(result.successData)
                }
                is AppResult.Error -> {
                    shoppingUserProfileError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Only the title string is passed on; no user id is sent from here.
     */
    fun updateWorkTitle(workTitle : String) {
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.updateWorkTitle(workTitle)) {
                is AppResult.Success -> {
                    updateWorkTitleResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    updateWorkTitleError.postValue(result.message)
                }
            }
        }
    }

    /**
     * nextId, availableStatus and name are passed through unchanged. Each response replaces the
     * previous value in shoppingItemListResponse instead of adding to it, so an observer loading
     * further pages must keep the earlier items itself.
     */
    fun getShoppingItemByUserId(userId : Long, nextId: Long, availableStatus: String, name: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.getShoppingItemByUserId(userId, nextId, availableStatus, name)) {
                is AppResult.Success -> {
                    // If several pages are posted before the main thread runs, LiveData delivers
                    // only the last one.
                    shoppingItemListResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    shoppingItemListError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Follow and unfollow report to separate holders, so an observer of one never receives the
     * other's outcome.
     */
    fun doFollow(followUserId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.doFollow(followUserId)) {
                is AppResult.Success -> {
                    followResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    followError.postValue(result.message)
                }
            }
        }
    }

    fun doUnfollow(unfollowUserId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.doUnfollow(unfollowUserId)) {
                is AppResult.Success -> {
                    unfollowResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    unfollowError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Both ids reach the repository as given; success posts the string carried in the
     * BaseResponse.
     */
    fun reportProfile(userId: Long, reasonId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when(val result = shoppingFeedRepositoryImpl.reportProfile(userId, reasonId)) {
                is AppResult.Success -> {
                    reportProfileResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    reportProfileError.postValue(result.message)
                }
            }

        }
    }
}
