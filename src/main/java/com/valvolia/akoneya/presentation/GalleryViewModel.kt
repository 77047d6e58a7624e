/*
 * Loads one page of a user's gallery photos on a background coroutine and hands the outcome to
 * observers. Success data goes to galleryResult and error messages go to galleryError. Each
 * getPhotoList call starts its own coroutine in viewModelScope, so overlapping calls may post in
 * any order.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.GalleryResult
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryViewModel(private val socialNetworkRepositoryImpl: SocialNetworkRepositoryImpl) :
    ViewModel() {
    val galleryResult = MutableLiveData<BaseResponse<GalleryResult>>()
    val galleryError = SingleLiveEvent<String>()

    fun getPhotoList(id: Long, page: Long) {
        // The IO dispatcher keeps the repository call off the main thread, which is why results
        // are sent with postValue rather than setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val result = socialNetworkRepositoryImpl.getGalleryPhotoByUserId(id, page)
            if (result is AppResult.Success) {
                galleryResult.postValue(result.successData)
            } else if (result is AppResult.Error) {
                galleryError.postValue(result.message)
            }
        }
    }
}
