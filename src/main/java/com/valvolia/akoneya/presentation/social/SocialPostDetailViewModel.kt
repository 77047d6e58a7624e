/*
 * Connects the social post detail screen to SocialPostDetailRepositoryImpl. Each public method
 * starts a coroutine in viewModelScope on Dispatchers.IO, waits for one repository call and routes
 * the AppResult into the pair of observable fields declared just above it. On AppResult.Success
 * the successData goes into the response field, and on AppResult.Error the message goes into the
 * matching error field, so observers must watch both fields of a pair. The pairs share no state,
 * and no method needs another to have run first; any coroutine still pending is cancelled when the
 * ViewModel is cleared.
 */
package com.valvolia.akoneya.presentation.social

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.CommentDeleteResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentlikeresponse.CommentLikeResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.SocialCommentUpdateResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.givecomment.GiveSocialCommentResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.giverepypresponse.GiveReplyResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.likeunlikeresponse.SocialLikeUnlikeResult
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.replyresponse.CommentReplyResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.requestobjects.social.GiveSocialCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.ReplyCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialCommentUpdateRequest
import com.valvolia.akoneya.repo.remote.socialpostdetail.SocialPostDetailRepositoryImpl

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repository is the only dependency and the class keeps no state beyond the paired fields, so
 * it can be built with a substitute repository for tests.
 */
class SocialPostDetailViewModel(
    private val socialPostDetailRepositoryImpl: SocialPostDetailRepositoryImpl
) : ViewModel() {

    /**
     * A MutableLiveData keeps its last value, so an observer that attaches later, such as after a
     * configuration change, still gets the most recent post.
     */
    val socialPostDetailResponse = MutableLiveData<BaseResponse<SocialData>>()
    val socialPostDetailError = SingleLiveEvent<String>()
    /**
     * Repeated calls are neither merged nor cancelled; each one starts its own request, and
     * whichever finishes last sets the value.
     */
    fun fetchSocialPostDetail(postId: Long) {
        // Dispatchers.IO keeps the repository call off the main thread, which is why every result
        // uses postValue: LiveData.setValue may only be called on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.getSocialPostDetail(postId)) {
                is AppResult.Success -> socialPostDetailResponse.postValue(req.successData)
                is AppResult.Error -> socialPostDetailError.postValue(req.message)
            }
        }
    }

    val getCommentListByPostIdResponse = MutableLiveData<BaseResponse<SocialCommentResult>>()
    val getCommentListByPostIdError = SingleLiveEvent<String>()
    /**
     * The argument order is page, then postId, matching getCommentById. Each posted value replaces
     * the previous page rather than adding to it, so the observer must merge pages itself. Two
     * quick requests, for example page 1 and then page 2, can finish in either order.
     */
    fun getSocialCommentByPostId(page: Long, postId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.getCommentById(page, postId)) {
                is AppResult.Success -> getCommentListByPostIdResponse.postValue(req.successData)
                is AppResult.Error -> getCommentListByPostIdError.postValue(req.message)
            }
        }
    }

    val giveSocialCommentResponse = MutableLiveData<BaseResponse<GiveSocialCommentResult>>()
    val giveSocialCommentError = SingleLiveEvent<String>()
    /**
     * postId and the request body are passed to the repository unchanged, and this method does no
     * validation.
     */
    fun giveSocialComment(postId: Long, giveSocialCommentRequest: GiveSocialCommentRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.giveSocialComment(
                postId,
                giveSocialCommentRequest
            )) {
                is AppResult.Success -> giveSocialCommentResponse.postValue(req.successData)
                is AppResult.Error -> giveSocialCommentError.postValue(req.message)
            }
        }
    }

    val giveLikeOrUnlikeResponse = MutableLiveData<BaseResponse<SocialLikeUnlikeResult>>()
    val giveLikeOrUnlikeError = SingleLiveEvent<String>()
    /**
     * Only the post id is sent, so nothing in this method tells a like from an unlike; that choice
     * is not made in this class.
     */
    fun giveLikeOrUnlike(postId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.socialLikeOrUnlike(postId)) {
                is AppResult.Success -> giveLikeOrUnlikeResponse.postValue(req.successData)
                is AppResult.Error -> giveLikeOrUnlikeError.postValue(req.message)
            }
        }
    }

    val commentUpdateResponse = MutableLiveData<BaseResponse<SocialCommentUpdateResponse>>()
    val commentUpdateError = SingleLiveEvent<String>()
    /**
     * The target post and the new content travel together in SocialCommentUpdateRequest. On
     * success only commentUpdateResponse changes, so any comment list already shown must be
     * updated by the observer.
     */
    fun updateSocialComment(
        postId: Long,
        commentUpdateRequest: SocialCommentUpdateRequest
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.updateSocialComment(
                postId,
                commentUpdateRequest
            )) {
                is AppResult.Success -> commentUpdateResponse.postValue(req.successData)
                is AppResult.Error -> commentUpdateError.postValue(req.message)
            }
        }
    }

    /**
     * Unlike every other success field here, this one is a SingleLiveEvent, the same type used for
     * all the error fields.
     */
    val socialCommentDeleteResponse = SingleLiveEvent<BaseResponse<CommentDeleteResponse>>()
    val socialCommentDeleteError = SingleLiveEvent<String>()
    /**
     * Both ids are needed. The paged comments in getCommentListByPostIdResponse are not refetched
     * after a delete.
     */
    fun deleteSocialComment(postId: Long, commentId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.deleteSocialComment(postId, commentId)) {
                is AppResult.Success -> socialCommentDeleteResponse.postValue(req.successData)
                is AppResult.Error -> socialCommentDeleteError.postValue(req.message)
            }
        }
    }

    val socialCommentReplyResponse = MutableLiveData<BaseResponse<CommentReplyResult>>()
    val socialCommentReplyError = SingleLiveEvent<String>()
    /**
     * The parameter order is postId, commentId, page, matching the repository call. Swapping the
     * two Long ids would still compile but would query the wrong comment.
     */
    fun getSocialCommentReply(
        postId: Long,
        commentId: Long,
        page: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req =
                socialPostDetailRepositoryImpl.getSocialCommentReply(postId, commentId, page)) {
                is AppResult.Success -> socialCommentReplyResponse.postValue(req.successData)
                is AppResult.Error -> socialCommentReplyError.postValue(req.message)
            }
        }
    }

    val giveCommentReplyResponse = MutableLiveData<BaseResponse<GiveReplyResult>>()
    val giveCommentReplyError = SingleLiveEvent<String>()
    /**
     * The order is postId, commentId, then the request body, and it is passed through unchanged to
     * giveCommentReply.
     */
    fun giveSocialCommentReply(
        postId: Long,
        commentId: Long,
        replyCommentRequest: ReplyCommentRequest
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.giveCommentReply(
                postId,
                commentId,
                replyCommentRequest
            )) {
                is AppResult.Success -> giveCommentReplyResponse.postValue(req.successData)
                is AppResult.Error -> giveCommentReplyError.postValue(req.message)
            }
        }
    }

    val giveLikeUnlikeCommentResponse = MutableLiveData<BaseResponse<CommentLikeResult>>()
    val giveLikeUnlikeCommentError = SingleLiveEvent<String>()
    /**
     * This calls giveLikeComment with just the two ids, so whether a like or an unlike happens is
     * not decided here.
     */
    fun giveLikeUnlikeComment(
        postId: Long,
        commentId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req = socialPostDetailRepositoryImpl.giveLikeComment(postId, commentId)) {
                is AppResult.Success -> giveLikeUnlikeCommentResponse.postValue(req.successData)
                is AppResult.Error -> giveLikeUnlikeCommentError.postValue(req.message)
            }
        }
    }

    /**
     * This holds one CommentList, kept apart from the paged result in
     * getCommentListByPostIdResponse, so fetching a single comment does not overwrite the paged
     * data.
     */
    val socialCommentDetailResponse = MutableLiveData<BaseResponse<CommentList>>()
    val socialCommentDetailError = SingleLiveEvent<String>()

    /**
     * Both ids are forwarded in the same order to getSocialCommentByCommentId, and the result
     * lands in socialCommentDetailResponse or socialCommentDetailError.
     */
    fun getSocialCommentByCommentId(
        postId: Long, commentId: Long
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val req =
                socialPostDetailRepositoryImpl.getSocialCommentByCommentId(postId, commentId)) {
                is AppResult.Success -> socialCommentDetailResponse.postValue(req.successData)
                is AppResult.Error -> socialCommentDetailError.postValue(req.message)
            }
        }
    }
}
