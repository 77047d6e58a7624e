/*
 * Connects the shopping screens to the shopping repository. Each public method starts a coroutine
 * on the IO dispatcher inside viewModelScope, calls one repository method, and sends its AppResult
 * to a matching pair of observable fields. Success data is posted to a response holder and the
 * error message to a SingleLiveEvent, so an observer watches both members of a pair to learn how a
 * call ended. The methods share no state beyond these holders, so they can be called in any order
 * and more than once. A finished call replaces the last value of its own pair. Requests still
 * running are cancelled when the ViewModel is cleared, because viewModelScope is tied to its
 * lifetime.
 */
package com.valvolia.akoneya.presentation.business

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.SingleLiveEvent
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyList
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedResult
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingReviewUpdateRequest
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The repository is the only collaborator and is held for the ViewModel's whole lifetime; every
 * method below goes through it, so a different implementation changes all network behaviour here.
 */
class ShoppingViewModel(private val shoppingFeedRepositoryImpl: ShoppingFeedRepositoryImpl) : ViewModel() {

    /**
     * Response holders are MutableLiveData, which keeps its latest value and hands it to an
     * observer that subscribes later, for example after a screen is recreated; the error partner
     * of each pair is a SingleLiveEvent instead.
     */
    val shoppingFeedListResponse = MutableLiveData<BaseResponse<ShoppingFeedResult>>()
    val shoppingFeedListError = SingleLiveEvent<String>()

    val uploadShoppingItemResponse = MutableLiveData<BaseResponse<ShoppingFeedData>>()
    val uploadShoppingItemError = SingleLiveEvent<String>()

    /**
     * Unlike the other success holders, this delete result is a SingleLiveEvent rather than a
     * MutableLiveData, so its type matches its error partner.
     */
    val shoppingFeedItemDeleteResponse = SingleLiveEvent<BaseResponse<String>>()
    val shoppingFeedItemDeleteError = SingleLiveEvent<String>()

    /**
     * Detail, upload and update results all carry ShoppingFeedData but live in separate holders,
     * so observing one is not triggered by the others.
     */
    val shoppingFeedDetailResponse = MutableLiveData<BaseResponse<ShoppingFeedData>>()
    val shoppingFeedDetailError = SingleLiveEvent<String>()

    val updateShoppingItemResponse = MutableLiveData<BaseResponse<ShoppingFeedData>>()
    val updateShoppingItemError = SingleLiveEvent<String>()

    val shoppingSavedListResponse = MutableLiveData<BaseResponse<ShoppingSavedResult>>()
    val shoppingSavedListError = SingleLiveEvent<String>()

    val savedShoppingItemResponse = MutableLiveData<BaseResponse<String>>()
    val savedShoppingItemError = SingleLiveEvent<String>()

    val deleteSavedItemResponse = MutableLiveData<BaseResponse<String>>()
    val deleteSavedItemError = SingleLiveEvent<String>()

    val giveShoppingReviewResponse = MutableLiveData<BaseResponse<ShoppingReviewResult>>()
    val giveShoppingReviewError = SingleLiveEvent<String>()

    val reviewListResponse = MutableLiveData<BaseResponse<ShoppingReviewListResult>>()
    val reviewListError = SingleLiveEvent<String>()

    /**
     * Review and reply deletions carry an Any payload, so observers cannot rely on a particular
     * success body type.
     */
    val deleteShoppingItemReviewResponse = MutableLiveData<BaseResponse<Any>>()
    val deleteShoppingItemReviewError = SingleLiveEvent<String>()

    val updateShoppingReviewResponse = MutableLiveData<BaseResponse<ShoppingReviewResult>>()
    val updateShoppingReviewError = SingleLiveEvent<String>()

    val getReviewReplyListResponse = MutableLiveData<BaseResponse<ShoppingReviewReplyList>>()
    val getReviewReplyListError = SingleLiveEvent<String>()

    /**
     * This holder has the same name as the method getReviewDetailById; Kotlin tells them apart by
     * call syntax, so the method is called with parentheses and the field is read without them.
     */
    val getReviewDetailById = MutableLiveData<BaseResponse<ShoppingReviewListData>>()
    val getReviewDetailByIdError = SingleLiveEvent<String>()


    val deleteShoppingItemReplyResponse = MutableLiveData<BaseResponse<Any>>()
    val deleteShoppingItemReplyError = SingleLiveEvent<String>()

    val giveShoppingReviewReplyResponse = MutableLiveData<BaseResponse<ShoppingReviewReplyResult>>()
    val giveShoppingReviewReplyError = SingleLiveEvent<String>()

    val reportPostResponse = MutableLiveData<BaseResponse<String>>()
    val reportPostError = SingleLiveEvent<String>()

    val getReportTypeResponse = MutableLiveData<BaseResponse<ReportTypeResult>>()
    val getReportTypeError = SingleLiveEvent<String>()

    val shoppingStatusResponse = MutableLiveData<BaseResponse<String>>()
    val shoppingStatusError = SingleLiveEvent<String>()

    /**
     * Running on Dispatchers.IO keeps the repository call off the main thread, which is why
     * postValue is used: setValue may only be called on the main thread.
     */
    fun changeShoppingStatus(shoppingStatus: ShoppingStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            // The when is used as a statement, so a result that matches neither Success nor Error
            // posts nothing and leaves both holders unchanged.
            when (val result = shoppingFeedRepositoryImpl.changeShoppingStatus(shoppingStatus)) {
                is AppResult.Success -> shoppingStatusResponse.postValue(result.successData)
                is AppResult.Error -> shoppingStatusError.postValue(result.message)
            }
        }
    }

    /**
     * The caller's productId is forwarded as the repository's id argument, and the outcome lands
     * in deleteSavedItemResponse or deleteSavedItemError.
     */
    fun deleteSavedShoppingItem(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                shoppingFeedRepositoryImpl.deleteSavedShoppingItem(id = productId)) {
                is AppResult.Success -> deleteSavedItemResponse.postValue(result.successData)
                is AppResult.Error -> deleteSavedItemError.postValue(result.message)
            }
        }
    }

    /**
     * postValue delivers only the most recent pending value once the main thread runs, so two
     * deletions finishing close together may reach observers as a single update carrying the later
     * result.
     */
    fun deleteShoppingFeedItem(feedId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.deleteShoppingItem(id = feedId)) {
                is AppResult.Success -> shoppingFeedItemDeleteResponse.postValue(result.successData)
                is AppResult.Error -> shoppingFeedItemDeleteError.postValue(result.message)
            }
        }
    }

    /**
     * shoppingFeedId is passed as feedId and replyId as detailReplyId; both ids go through
     * unchanged and the outcome goes to the reply-deletion pair.
     */
    fun deleteShoppingItemReply(shoppingFeedId: Long, replyId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.deleteShoppingItemReply(
                feedId = shoppingFeedId,
                detailReplyId = replyId
            )) {
                is AppResult.Success -> {
                    deleteShoppingItemReplyResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    deleteShoppingItemReplyError.postValue(result.message)
                }
            }
        }
    }

    /**
     * Mirrors deleteShoppingItemReply, but passes reviewId as detailReviewId and reports into the
     * review-deletion pair.
     */
    fun deleteShoppingItemReview(shoppingFeedId: Long, reviewId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.deleteShoppingItemReview(
                feedId = shoppingFeedId,
                detailReviewId = reviewId
            )) {
                is AppResult.Success -> {
                    deleteShoppingItemReviewResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    deleteShoppingItemReviewError.postValue(result.message)
                }
            }
        }
    }

    /**
     * The type string is forwarded as is; this method places no constraint on its value.
     */
    fun getReportTypeList(type: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getReportTypeList(type)) {
                is AppResult.Success -> getReportTypeResponse.postValue(result.successData)
                is AppResult.Error -> getReportTypeError.postValue(result.message)
            }
        }
    }

    /**
     * Posts into the property of the same name; feedId becomes shoppingFeedId and reviewId becomes
     * detailReviewId in the repository call.
     */
    fun getReviewDetailById(feedId: Long, reviewId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getReviewByDetailReviewId(
                shoppingFeedId = feedId,
                detailReviewId = reviewId
            )) {
                is AppResult.Success -> getReviewDetailById.postValue(result.successData)
                is AppResult.Error -> getReviewDetailByIdError.postValue(result.message)
            }
        }
    }

    /**
     * nextId is passed straight through as the paging value; each page replaces the previous value
     * of reviewListResponse rather than being appended, so combining pages is up to the observer.
     */
    fun getReviewListByShoppingFeedId(productId: Long, nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getReviewListByShoppingFeedId(
                productId,
                nextId
            )) {
                is AppResult.Success -> {
                    reviewListResponse.postValue(result.successData)
                }
                is AppResult.Error -> reviewListError.postValue(result.message)
            }
        }
    }

    /**
     * nextId is handed to the repository as its page argument, so a call with nextId 2 passes page
     * = 2 together with the given feed and review ids; each result replaces the previous reply
     * list value.
     */
    fun getReviewReplyListByShoppingFeedId(shoppingFeedId: Long, reviewId: Long, nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getReviewReplyListByShoppingFeedId(
                shoppingFeedId = shoppingFeedId,
                reviewId = reviewId,
                page = nextId
            )) {
                is AppResult.Success -> {
                    getReviewReplyListResponse.postValue(result.successData)
                }
                is AppResult.Error -> getReviewReplyListError.postValue(result.message)
            }
        }
    }

    /**
     * Paging works as in the other list calls: nextId is forwarded, and each result overwrites
     * shoppingSavedListResponse.
     */
    fun getSavedShoppingList(nextId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getSavedShoppingList(nextId)) {
                is AppResult.Success -> shoppingSavedListResponse.postValue(result.successData)
                is AppResult.Error -> shoppingSavedListError.postValue(result.message)
            }
        }
    }

    /**
     * Fetches one feed item by id into the detail pair; repeated calls overwrite the previous
     * detail value.
     */
    fun getShoppingFeedById(shoppingFeedId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.getShoppingFeedById(shoppingFeedId)) {
                is AppResult.Success -> shoppingFeedDetailResponse.postValue(result.successData)
                is AppResult.Error -> shoppingFeedDetailError.postValue(result.message)
            }
        }
    }


    /**
     * A null productName is replaced with an empty string before the call, so the repository's
     * type parameter never receives null; for example getShoppingFeedList(1, null) calls the
     * repository with page = 1 and type = "".
     */
    fun getShoppingFeedList(nextId: Long, productName: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                shoppingFeedRepositoryImpl.getShoppingFeedList(page = nextId, type = productName ?: "")) {
                is AppResult.Success -> shoppingFeedListResponse.postValue(result.successData)
                is AppResult.Error -> shoppingFeedListError.postValue(result.message)
            }
        }
    }

    /**
     * The text fields arrive as a map of multipart RequestBody values keyed by field name, and the
     * image part may be null; both are passed on without being inspected.
     */
    fun giveShoppingItemReview(
        productId: Long,
        reviewMessage: HashMap<String, RequestBody>,
        uploadImage: MultipartBody.Part?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.giveShoppingItemReview(
                id = productId,
                map = reviewMessage,
                image = uploadImage
            )) {
                is AppResult.Success -> giveShoppingReviewResponse.postValue(result.successData)
                is AppResult.Error -> giveShoppingReviewError.postValue(result.message)
            }
        }
    }

    /**
     * Arguments go to the repository by position, so their order here must match the repository's
     * parameter order: feed id, review id, message map, image.
     */
    fun giveShoppingItemReviewReply(
        shoppingFeedId: Long,
        reviewId: Long,
        reviewMessage: HashMap<String, RequestBody>,
        uploadImage: MultipartBody.Part?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.giveShoppingItemReviewReply(
                shoppingFeedId, reviewId, reviewMessage, uploadImage
            )) {
                is AppResult.Success -> {
                    giveShoppingReviewReplyResponse.postValue(result.successData)
                }
                is AppResult.Error -> {
                    giveShoppingReviewReplyError.postValue(result.message)
                }
            }
        }
    }

    /**
     * postId is passed by name and reasonId is sent as reportTypeId; the outcome goes to the
     * reportPost pair.
     */
    fun reportPost(postId: Long, reasonId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                shoppingFeedRepositoryImpl.reportPost(postId = postId, reportTypeId = reasonId)) {
                is AppResult.Success -> reportPostResponse.postValue(result.successData)
                is AppResult.Error -> reportPostError.postValue(result.message)
            }
        }
    }

    /**
     * Forwards the product id to the repository's savedShoppingItem and reports into
     * savedShoppingItemResponse or savedShoppingItemError.
     */
    fun saveShoppingItem(productId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.savedShoppingItem(productId)) {
                is AppResult.Success -> savedShoppingItemResponse.postValue(result.successData)
                is AppResult.Error -> savedShoppingItemError.postValue(result.message)
            }
        }
    }

    /**
     * Update and upload take the same inputs, a field map plus a list of image parts, but post
     * into different holders, so a screen that both creates and edits items can tell the outcomes
     * apart.
     */
    fun updateShoppingItem(
        shoppingUpdateRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.updateShoppingItem(
                requestBodyMap = shoppingUpdateRequest,
                files = uploadImages
            )) {
                is AppResult.Success -> updateShoppingItemResponse.postValue(result.successData)
                is AppResult.Error -> updateShoppingItemError.postValue(result.message)
            }
        }
    }

    /**
     * Unlike review creation, this update sends a ShoppingReviewUpdateRequest object instead of
     * multipart fields and carries no image part.
     */
    fun updateShoppingItemReview(
        shoppingFeedId: Long,
        shoppingReviewUpdateRequest: ShoppingReviewUpdateRequest
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.updateShoppingItemReview(
                shoppingFeedId,
                shoppingReviewUpdateRequest

            )) {
                is AppResult.Success -> {
                    updateShoppingReviewResponse.postValue(result.successData)

                }
                is AppResult.Error -> {
                    updateShoppingReviewError.postValue(result.message)
                }
            }
        }
    }

    /**
     * The image list follows the named map argument by position, which Kotlin allows only while it
     * stays in its declared slot; the outcome goes to the upload pair.
     */
    fun uploadShoppingItem(
        shoppingUploadRequest: HashMap<String, RequestBody>,
        uploadImages: ArrayList<MultipartBody.Part>
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = shoppingFeedRepositoryImpl.uploadShoppingItem(
                requestBodyMap = shoppingUploadRequest, uploadImages
            )) {
                is AppResult.Success -> uploadShoppingItemResponse.postValue(result.successData)
                is AppResult.Error -> uploadShoppingItemError.postValue(result.message)
            }
        }
    }
}
