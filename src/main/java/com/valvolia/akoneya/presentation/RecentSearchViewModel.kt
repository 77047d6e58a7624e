/*
 * Keeps a local cache of recently searched chat users and runs a remote user search, and hands the
 * results to the UI through LiveData. Each public method starts a coroutine on the IO dispatcher
 * in viewModelScope, so it returns at once and the work is cancelled when the ViewModel is
 * cleared. Results are sent with postValue because they are produced off the main thread.
 * Inserting or deleting cached users does not update recentUserList, so getAllRecentUser must be
 * called again to show the change.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.network.pojo.chat.SearchUserListResult
import com.valvolia.akoneya.repo.cache.recentsearch.RecentSearchCacheRepoImpl
import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecentSearchViewModel(
    private val recentSearchCacheRepoImpl: RecentSearchCacheRepoImpl,
    private val chatRepositoryImpl: ChatRepositoryImpl
): ViewModel() {

    /**
     * Receives only the message of a failed search, while successful responses go to searchList.
     */
    val searchListError = SingleLiveEvent<String>()
    val searchList: MutableLiveData<BaseResponse<SearchUserListResult>> = MutableLiveData()

    val recentUserList: MutableLiveData<List<ChatUser>> = MutableLiveData()

    fun deleteAllUser() {
        viewModelScope.launch(Dispatchers.IO) {
            recentSearchCacheRepoImpl.deleteAllUser()
        }

    }
    fun deleteSearchUser(userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            recentSearchCacheRepoImpl.deleteUser(userId)
        }

    }

    fun getAllRecentUser() {
        viewModelScope.launch(Dispatchers.IO) {
            // If several loads overlap, observers see the value posted last.
            recentUserList.postValue(recentSearchCacheRepoImpl.getAllUser())
        }

    }

    fun insertUser(chatUser: ChatUser) {
        viewModelScope.launch(Dispatchers.IO) {
            recentSearchCacheRepoImpl.insertUser(chatUser)
        }

    }
    /**
     * Function will hit the search API and show you the result accordingly
     * **/
    fun searchUserList(nextId: String, keyword: String) {
        viewModelScope.launch(Dispatchers.IO){
            // The nextId and keyword arguments go to the repository unchanged.
            when (val result = chatRepositoryImpl.searchUserList(nextId, keyword)) {
                is AppResult.Success -> {
                    searchList.postValue(result.successData)
                }
                is AppResult.Error -> {
                    searchListError.postValue(result.message)
                }
            }

        }

    }
}
