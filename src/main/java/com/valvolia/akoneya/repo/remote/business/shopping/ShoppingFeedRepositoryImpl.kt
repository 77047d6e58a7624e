/*
 * Wraps each shopping-related call on ApiInterface in the same guarded pattern, so callers get an
 * AppResult and do not have to handle exceptions themselves. Each method first asks isOnline with
 * the stored context; when offline it returns noNetworkConnectivityError(context) and no request
 * is made. When online it awaits the matching ApiInterface call and passes the response to
 * handleResponse, inherited from BaseImpl. Any Exception thrown by the call or by handleResponse
 * becomes AppResult.Error. The methods share no mutable state, so they can be called in any order
 * and concurrently.
 */
package com.valvolia.akoneya.repo.remote.business.shopping

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_fan.ShoppingFanResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyList
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewReplyResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_timeline.ShoppingUserProfile
import com.valvolia.akoneya.network.pojo.report.ReportTypeResult
import com.valvolia.akoneya.network.pojo.social.fanfollowing.FollowUnfollowResult
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingReviewUpdateRequest
import com.valvolia.akoneya.network.requestobjects.shopping.ShoppingStatus
import com.valvolia.akoneya.repo.remote.BaseImpl

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The same context object goes to BaseImpl and is kept for the connectivity checks and offline
 * errors, so the repository holds it for as long as the repository lives.
 */
class ShoppingFeedRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    /**
     * The caller's page is sent as the API's nextId argument and type as its productName argument,
     * so renaming either side needs the named arguments below kept in step.
     */
    suspend fun getShoppingFeedList(
        page: Long,
        type: String
    ): AppResult<BaseResponse<ShoppingFeedResult>> {
        // Connectivity is checked before the request on every call, so an offline device gets an
        // immediate result rather than a network timeout.
        return if (isOnline(context)) {
            try {
                // handleResponse sits inside the try, so a failure while it converts the response
                // is also caught and returned as an error result.
                handleResponse(
                    apiInterface.getShoppingFeedList(
                        nextId = page,
                        productName = type
                    )
                )
            } catch (e: Exception) {
                // Only Exception subclasses are caught; a Throwable that is not an Exception still
                // propagates to the caller.
                AppResult.Error(e)
            }
        } else {
            // This offline result is built from context alone and never touches apiInterface.
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The arguments are passed by position, and userId and page are both Long while status and
     * name are both String, so a swapped order would still compile but send the wrong values.
     */
    suspend fun getShoppingItemByUserId(userId: Long, page: Long, status: String, name: String)
            : AppResult<BaseResponse<ShoppingFeedResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getShoppingItemByUserId(userId, page, status, name))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * image may be null, and it is forwarded unchanged, so a review without a picture takes the
     * same path as one with a picture; map holds the other multipart parts keyed by part name.
     */
    suspend fun giveShoppingItemReview(id: Long,map:HashMap<String, RequestBody>,image:MultipartBody.Part?)
            : AppResult<BaseResponse<ShoppingReviewResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.giveShoppingItemReview(id,map,image))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * feedId and reviewId are both Long and are passed by position, so their order must match
     * giveShoppingItemReviewReply on ApiInterface.
     */
    suspend fun giveShoppingItemReviewReply(feedId: Long,reviewId:Long,map:HashMap<String, RequestBody>,image:MultipartBody.Part?)
            : AppResult<BaseResponse<ShoppingReviewReplyResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.giveShoppingItemReviewReply(feedId,reviewId, map, image))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Fetches one page of reviews for a shopping feed; page goes straight to the API with no check
     * or adjustment here.
     */
    suspend fun getReviewListByShoppingFeedId(shoppingFeedId: Long,page: Long)
            : AppResult<BaseResponse<ShoppingReviewListResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getReviewListByShoppingFeedId(shoppingFeedId,page))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Needs both the feed id and the review id to page through the replies under one review.
     */
    suspend fun getReviewReplyListByShoppingFeedId(shoppingFeedId: Long,reviewId: Long,page: Long)
            : AppResult<BaseResponse<ShoppingReviewReplyList>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getReviewReplyListByShoppingFeedId(shoppingFeedId,reviewId,page))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Calls getShoppingReviewDetail, so the repository and API names differ, and it returns a
     * single ShoppingReviewListData rather than a list result.
     */
    suspend fun getReviewByDetailReviewId(shoppingFeedId: Long,detailReviewId: Long)
            : AppResult<BaseResponse<ShoppingReviewListData>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getShoppingReviewDetail(shoppingFeedId,detailReviewId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The payload is typed as Any, so callers should rely on the success or error state rather
     * than on the shape of the data.
     */
    suspend fun deleteShoppingItemReview(feedId: Long,detailReviewId:Long)
            : AppResult<BaseResponse<Any>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.deleteShoppingItemReview(feedId,detailReviewId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Calls deleteReviewReply on ApiInterface; like the review delete, it needs the feed id as
     * well as the reply id.
     */
    suspend fun deleteShoppingItemReply(feedId: Long,detailReplyId:Long)
            : AppResult<BaseResponse<Any>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.deleteReviewReply(feedId,detailReplyId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Only the review id and the request object are sent, with no feed id, unlike the review
     * delete above.
     */
    suspend fun updateShoppingItemReview(detailReviewId: Long, request: ShoppingReviewUpdateRequest)
            : AppResult<BaseResponse<ShoppingReviewResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.updateReview(detailReviewId,request))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Returns one ShoppingFeedData, the same type that uploadShoppingItem and updateShoppingItem
     * return.
     */
    suspend fun getShoppingFeedById(id: Long)
            : AppResult<BaseResponse<ShoppingFeedData>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getShoppingFeedById(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Both this and deleteSavedShoppingItem take a bare Long id, so the caller must pick the
     * method that matches the kind of id it holds.
     */
    suspend fun deleteShoppingItem(id: Long)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.deleteShoppingItem(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }
    /**
     * Uses a separate endpoint from deleteShoppingItem, although the id type and result type are
     * the same.
     */
    suspend fun deleteSavedShoppingItem(id: Long)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.deleteSavedShoppingItem(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The ShoppingStatus request object is forwarded whole; this method sets no field on it.
     */
    suspend fun changeShoppingStatus(request: ShoppingStatus)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.changeShoppingStatus(request))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Fetches the ShoppingUserProfile for one user id; no paging argument is taken.
     */
    suspend fun getShoppingTimeline(userId: Long)
            : AppResult<BaseResponse<ShoppingUserProfile>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getShoppingTimeline(userId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Follow and unfollow hit separate endpoints but share FollowUnfollowResult, so the caller
     * decides which one to call from its own state.
     */
    suspend fun doFollow(userId: Long)
            : AppResult<BaseResponse<FollowUnfollowResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.shoppingFollow(userId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Mirrors doFollow, calling shoppingUnfollow with the same user id argument.
     */
    suspend fun doUnfollow(userId: Long)
            : AppResult<BaseResponse<FollowUnfollowResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.shoppingUnfollow(userId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Unlike getSavedShoppingList, this call is paged, with userId and page passed by position.
     */
    suspend fun getFanList(userId: Long,page: Long)
            : AppResult<BaseResponse<ShoppingFanResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getShoppingFanList(userId, page))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Takes no page, so whatever the API returns for this user id arrives in one response.
     */
    suspend fun getSavedShoppingList(userId: Long)
            : AppResult<BaseResponse<ShoppingSavedResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.getSavedShoppingList(userId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Calls savedShoppingItem, the counterpart of deleteSavedShoppingItem, with the same bare id.
     */
    suspend fun savedShoppingItem(id: Long)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.savedShoppingItem(id))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * workTitle is forwarded as given; empty or blank titles are not filtered here.
     */
    suspend fun updateWorkTitle(workTitle: String)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.updateWorkTitle(workTitle))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * type selects which report categories the API returns, and the chosen id is later passed to
     * reportPost or reportProfile as reportTypeId.
     */
    suspend fun getReportTypeList(type: String)
            : AppResult<BaseResponse<ReportTypeResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.shoppingGetReportType(type))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * postId and reportTypeId are both Long, so their order must match shoppingReportPost.
     */
    suspend fun reportPost(postId: Long,reportTypeId: Long)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.shoppingReportPost(postId,reportTypeId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Same shape as reportPost, but calls shoppingReportProfile with a profile id.
     */
    suspend fun reportProfile(profileId: Long,reportTypeId: Long)
            : AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.shoppingReportProfile(profileId,reportTypeId))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * requestBodyMap carries the text parts and files the file parts, and both are passed through
     * untouched; building the multipart parts is left to the caller.
     */
    suspend fun uploadShoppingItem(requestBodyMap: HashMap<String, RequestBody>, files: ArrayList<MultipartBody.Part>)
            : AppResult<BaseResponse<ShoppingFeedData>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.uploadShoppingItem(requestBodyMap,files))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * No separate item id is taken, so whatever identifies the item being updated must travel in
     * requestBodyMap or files; the call goes to updateShoppingFeedById.
     */
    suspend fun updateShoppingItem(requestBodyMap: HashMap<String, RequestBody>, files: ArrayList<MultipartBody.Part>)
            : AppResult<BaseResponse<ShoppingFeedData>> {
        return if (isOnline(context)) {
            try {
                handleResponse(apiInterface.updateShoppingFeedById(requestBodyMap,files))
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

}
