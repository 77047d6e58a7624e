/*
 * Fetches chat data on IO-dispatcher coroutines: one page of conversation photos, and one page of
 * the chat user list. Each fetch sends success data to a MutableLiveData holding the response.
 * Error text goes to a separate SingleLiveEvent. The two fetches share no state and may be called
 * in any order. Overlapping calls of the same kind can post in any order.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.chat.ChatGalleryResult
import com.valvolia.akoneya.network.pojo.chat.ChatListResult
import com.valvolia.akoneya.network.requestobjects.ChatGalleryRequest
import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageListViewModel(private val chatRepositoryImpl: ChatRepositoryImpl) : ViewModel() {
    val chatListError = SingleLiveEvent<String?>()
    val chatList = MutableLiveData<BaseResponse<ChatListResult>>()
    val chatGalleryResult = MutableLiveData<BaseResponse<ChatGalleryResult>>()
    val chatGalleryError = SingleLiveEvent<String>()
    /**
     * page and the request object go to the repository unchanged. No paging state is kept here.
     */
    fun getConversationPhotoList(page: String, chatGalleryRequest: ChatGalleryRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result =
                chatRepositoryImpl.getConversationPhotoList(page, chatGalleryRequest)
            if (result is AppResult.Success) {
                chatGalleryResult.postValue(result.successData)
            } else if (result is AppResult.Error) {
                chatGalleryError.postValue(result.message)
            }
        }
    }

    /**
     * nextId goes to the repository unchanged. The view model keeps no paging state, so the caller
     * must track which id to request next.
     */
    fun getUserList(nextId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = chatRepositoryImpl.getChatUserList(nextId)
            if (result is AppResult.Success) {
                chatList.postValue(result.successData)
            } else if (result is AppResult.Error) {
                chatListError.postValue(result.message)
            }
        }
    }
}
