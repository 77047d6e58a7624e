/*
 * Exposes social feed, popular-post, post upload/update/delete and like-list operations to the UI
 * by running each repository call in a coroutine and publishing its outcome. Every public method
 * launches on viewModelScope with Dispatchers.IO, awaits a repository function that returns an
 * AppResult, then posts the success data to a MutableLiveData or the error message to a paired
 * SingleLiveEvent. The methods return nothing, so the UI gets results only by observing these
 * fields. Some fields are shared: both feed loaders write socialNetworkResult, and both like-list
 * loaders write socialLikeList and showLikeListError, so an observer cannot tell from the value
 * which call produced it.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.social.postlikelist.SocialPostLikeListResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.PostUploadResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialFeedResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUploadRequest
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SocialNetworkViewModel(private val socialNetworkRepositoryImpl: SocialNetworkRepositoryImpl) :
    ViewModel() {
    /**
     * Holds the latest feed page from either getSocialFeed or getSocialFeedByUserId; when calls
     * overlap, the value seen last comes from whichever call finished last, not whichever was
     * started last.
     */
    val socialNetworkResult = MutableLiveData<BaseResponse<SocialFeedResult>>()
    val todayPopularResult = MutableLiveData<BaseResponse<ArrayList<TodayPopular>>>()
    val uploadPostResult = MutableLiveData<BaseResponse<PostUploadResult>>()
    val updatePostResult = MutableLiveData<BaseResponse<PostUploadResult>>()
    val socialLikeList = MutableLiveData<BaseResponse<SocialPostLikeListResult>>()
    val deletePostResult = MutableLiveData<BaseResponse<String>>()

    /**
     * Error messages from both feed loaders arrive here; getTodayPopular never writes to any error
     * field.
     */
    val socialNetworkError = SingleLiveEvent<String>()
    val uploadPostError = SingleLiveEvent<String>()
    val updatePostError = SingleLiveEvent<String>()
    val showLikeListError = SingleLiveEvent<String>()
    val deletePostError = SingleLiveEvent<String>()

    fun getSocialFeed(page: Long) {
        // postValue rather than setValue is needed because this block runs on an IO thread; the
        // launched job is cancelled when the ViewModel is cleared, so nothing is posted after
        // that.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl.getSocialFeed(page)) {
                is AppResult.Success -> {
                    socialNetworkResult.postValue(result.successData)
                }
                is AppResult.Error -> socialNetworkError.postValue(result.message)
            }
        }
    }


    /**
     * Same flow as getSocialFeed but filtered by userId; page is passed through to the repository
     * unchanged.
     */
    fun getSocialFeedByUserId(userId: Long,page: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl.getSocialFeedByUserId(userId,page)) {
                is AppResult.Success -> {
                    socialNetworkResult.postValue(result.successData)
                }
                is AppResult.Error -> socialNetworkError.postValue(result.message)
            }
        }
    }

    fun getTodayPopular() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = socialNetworkRepositoryImpl.getTodayPopular()
            // Only successful results are published; errors are ignored.
            if (result is AppResult.Success) {
                todayPopularResult.postValue(result.successData)
            }
        }
    }

    /**
     * Each call starts an independent coroutine, so submitting twice sends two uploads and may
     * post two results.
     */
    fun createUploadPost(socialPostUploadRequest: SocialPostUploadRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl.createUploadPost(socialPostUploadRequest)) {
                is AppResult.Success -> {
                    uploadPostResult.postValue(result.successData)
                }
                is AppResult.Error -> uploadPostError.postValue(result.message)
            }
        }
    }

    fun createUpdatePost(socialPostUpdateRequest: SocialPostUpdateRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl.createUpdatePost(socialPostUpdateRequest)) {
                is AppResult.Success -> {
                    updatePostResult.postValue(result.successData)
                }
                is AppResult.Error -> updatePostError.postValue(result.message)
            }
        }
    }

    fun fetchSocialPostLikeList(postId: Long, page: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl
                    .fetchSocialPostLikeList(postId, page)) {
                is AppResult.Success -> {
                    // Post likes and comment likes land in the same LiveData, so the observer must
                    // know which fetch it last issued.
                    socialLikeList.postValue(result.successData)
                }
                is AppResult.Error -> showLikeListError.postValue(result.message)
            }
        }
    }

    /**
     * postId is sent together with commentId; results and errors go to socialLikeList and
     * showLikeListError, the same fields that fetchSocialPostLikeList writes.
     */
    fun fetchSocialCommentLikeList(
        postId: Long,
        commentId: Long,
        page: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl
                    .fetchSocialCommentLikeList(postId, commentId, page)) {
                is AppResult.Success -> {
                    socialLikeList.postValue(result.successData)
                }
                is AppResult.Error -> showLikeListError.postValue(result.message)
            }
        }
    }

    /**
     * On success the repository's String payload is posted as is to deletePostResult; this
     * ViewModel does not remove the post from socialNetworkResult, so the feed has to be reloaded
     * separately.
     */
    fun deletePost(postId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = socialNetworkRepositoryImpl.deletePost(postId)) {
                is AppResult.Success -> {
                    deletePostResult.postValue(result.successData)
                }
                is AppResult.Error -> deletePostError.postValue(result.message)
            }
        }
    }
}
