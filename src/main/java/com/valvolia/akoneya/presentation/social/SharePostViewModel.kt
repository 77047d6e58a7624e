/*
 * Sends a share-post request to the social network repository on the IO dispatcher and reports the
 * outcome to observers. The success payload goes to sharePostResult and the error message goes to
 * sharePostError.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.requestobjects.social.SharePostRequest
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SharePostViewModel(private val socialNetworkRepositoryImpl: SocialNetworkRepositoryImpl) :
    ViewModel() {

    val sharePostResult = MutableLiveData<BaseResponse<SocialData>>()
    val sharePostError = SingleLiveEvent<String>()


    fun createSharePost(sharePostRequest: SharePostRequest){
        viewModelScope.launch(Dispatchers.IO) {
            // Any AppResult other than Success or Error posts nothing, so neither stream hears
            // about it; postValue is used because this runs off the main thread.
            val result = socialNetworkRepositoryImpl.createSharePost(sharePostRequest)
            if (result is AppResult.Success) {
                sharePostResult.postValue(result.successData)
            } else if (result is AppResult.Error) {
                sharePostError.postValue(result.message)
            }
        }
    }


}
