/*
 * Wraps three chat endpoints of ApiInterface as suspend calls that each return an AppResult. Every
 * method follows the same path: it checks connectivity with the stored Context and returns the
 * no-network error early when offline. Otherwise it awaits the API call, passes the response to
 * the base class's handleResponse, and turns any thrown Exception into AppResult.Error. The class
 * keeps no state beyond its two constructor references.
 */
package com.valvolia.akoneya.repo.remote.chat

import android.content.Context
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.chat.ChatGalleryResult
import com.valvolia.akoneya.network.pojo.chat.ChatListResult
import com.valvolia.akoneya.network.pojo.chat.SearchUserListResult
import com.valvolia.akoneya.network.requestobjects.ChatGalleryRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

class ChatRepositoryImpl(private val apiInterface : ApiInterface, private val context : Context):BaseImpl(context) {
    suspend fun getChatUserList(query : String?):AppResult<BaseResponse<ChatListResult>>{
        // This check runs before the request, so an offline device gets the no-network result
        // without the API being called.
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            // A null query is passed on unchanged, and ApiInterface decides how the request treats
            // it.
            handleResponse(apiInterface.getChatUserList(query))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun getConversationPhotoList(conversationType : String?, request: ChatGalleryRequest?):AppResult<BaseResponse<ChatGalleryResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.getConversationPhotoList(conversationType,request))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun searchUserList(searchValue : String?, requestType : String?):AppResult<BaseResponse<SearchUserListResult>>{
        if(!isOnline(context)){
            return noNetworkConnectivityError(context)
        }
        return try {
            handleResponse(apiInterface.searchChatUserList(searchValue,requestType))
        } catch (e: Exception) {
            AppResult.Error(e)
        }
    }

}
