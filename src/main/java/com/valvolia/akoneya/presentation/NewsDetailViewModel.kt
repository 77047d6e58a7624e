/*
 * Runs the news detail screen's network calls through the repository: the article itself, reading,
 * posting, editing and deleting comments, and like/unlike. Each operation launches a coroutine in
 * viewModelScope and pairs a LiveData, which holds the last successful response, with a
 * SingleLiveEvent, which carries the failure message. A success also emits null on its error
 * event, so observers must treat a null message as the error being cleared. A failure leaves the
 * previous success value in place.
 */
package com.valvolia.akoneya.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.newsdetail.NewsDetailResult
import com.valvolia.akoneya.network.pojo.social.comment.CommentResult
import com.valvolia.akoneya.network.pojo.social.comment.GiveCommentResult
import com.valvolia.akoneya.network.pojo.social.likeorunlike.LikeUnlikeResult
import com.valvolia.akoneya.network.requestobjects.comment.DeleteCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.GiveCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.UpdateCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.LikeOrUnlikeRequest
import com.valvolia.akoneya.repo.remote.newdetail.NewsDetailRepositoryImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsDetailViewModel(
    private val newsDetailRepositoryImpl: NewsDetailRepositoryImpl
) : ViewModel() {

    val newsDetailResponse: MutableLiveData<BaseResponse<NewsDetailResult>> =
        MutableLiveData()
    val newsDetailError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun fetchNewDetail(postId: Long) {
        // This launch passes no dispatcher, so it runs on viewModelScope's main dispatcher. That
        // is what allows direct `.value` assignment here, since setValue throws when called off
        // the main thread.
        viewModelScope.launch {
            val result = newsDetailRepositoryImpl.fetchNewDetail(postId)
            // Only Success and Error are handled; any other AppResult subtype publishes nothing.
            if (result is AppResult.Success) {
                newsDetailResponse.value = result.successData
                newsDetailError.value = null
            } else if (result is AppResult.Error) {
                // Takes the message from the wrapped exception, while the other operations read
                // the Error's own `message` field. Either source can yield null, which observers
                // cannot tell apart from the cleared state.
                newsDetailError.value = result.exception.message
            }
        }
    }

    val giveCommentResponse: MutableLiveData<BaseResponse<GiveCommentResult>> =
        MutableLiveData()
    val giveCommentError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun giveComment(giveCommentRequest: GiveCommentRequest) {
        // Runs on Dispatchers.IO, so results must go through postValue, which hands them to the
        // main thread. Response and error are separate LiveData, so posting both cannot overwrite
        // each other.
        viewModelScope.launch(Dispatchers.IO) {
            val result = newsDetailRepositoryImpl.giveComment(giveCommentRequest)
            if (result is AppResult.Success) {
                giveCommentResponse.postValue(result.successData)
                giveCommentError.postValue(null)
            } else if (result is AppResult.Error) {
                giveCommentError.postValue(result.message)
            }
        }
    }

    /**
     * Delete and update responses reuse the same result type as posting a comment.
     */
    val deleteCommentResponse: MutableLiveData<BaseResponse<GiveCommentResult>> =
        MutableLiveData()
    val deleteCommentError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun deleteComment(deleteCommentRequest: DeleteCommentRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = newsDetailRepositoryImpl.deleteComment(deleteCommentRequest)
            if (result is AppResult.Success) {
                deleteCommentResponse.postValue(result.successData)
                deleteCommentError.postValue(null)
            } else if (result is AppResult.Error) {
                deleteCommentError.postValue(result.message)
            }
        }
    }

    val updateCommentResponse: MutableLiveData<BaseResponse<GiveCommentResult>> =
        MutableLiveData()
    val updateCommentError: SingleLiveEvent<String?> = SingleLiveEvent()

    fun updateComment(updateCommentRequest: UpdateCommentRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = newsDetailRepositoryImpl.updateComment(updateCommentRequest)
            if (result is AppResult.Success) {
                updateCommentResponse.postValue(result.successData)
                updateCommentError.postValue(null)
            } else if (result is AppResult.Error) {
                updateCommentError.postValue(result.message)
            }
        }
    }

    val getCommentResponse: MutableLiveData<BaseResponse<CommentResult>> =
        MutableLiveData()
    val getCommentError: SingleLiveEvent<String?> = SingleLiveEvent()

    /**
     * `page` is forwarded unchanged to the repository. Each fetched page replaces the previous
     * value of getCommentResponse rather than adding to it, so collecting pages is left to the
     * observer.
     */
    fun fetchCommentByNewsId(postId: Long, page: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = newsDetailRepositoryImpl.fetchComment(postId, page)
            if (result is AppResult.Success) {
                getCommentResponse.postValue(result.successData)
                getCommentError.postValue(null)
            } else if (result is AppResult.Error) {
                getCommentError.postValue(result.message)
            }
        }
    }

    val likeOrUnlikeResponse: MutableLiveData<BaseResponse<LikeUnlikeResult>> =
        MutableLiveData()
    val likeOrUnlikeError: SingleLiveEvent<String?> = SingleLiveEvent()

    /**
     * A single request type and endpoint serves both like and unlike. Which one happens depends on
     * the request contents.
     */
    fun doLikeOrUnlike(likeOrUnlikeRequest: LikeOrUnlikeRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = newsDetailRepositoryImpl.doLikeOrUnlike(likeOrUnlikeRequest)
            if (result is AppResult.Success) {
                likeOrUnlikeResponse.postValue(result.successData)
                likeOrUnlikeError.postValue(null)
            } else if (result is AppResult.Error) {
                likeOrUnlikeError.postValue(result.message)
            }
        }
    }
}
