/*
 * Wraps the social-network API calls in one pattern. Each method first checks connectivity with
 * isOnline. When online, it awaits the suspend ApiInterface call and hands the result to
 * handleResponse from BaseImpl, which yields the AppResult. Any exception raised in that step is
 * returned as AppResult.Error rather than thrown. When offline, no request is made and
 * noNetworkConnectivityError(context) is returned. The only state is the injected apiInterface and
 * context, and the context is also passed up to BaseImpl.
 */
package com.valvolia.akoneya.repo.remote.socialnetwork

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.postlikelist.SocialPostLikeListResult
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.GalleryResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.PostUploadResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialFeedResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.network.requestobjects.social.SharePostRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUpdateRequest
import com.valvolia.akoneya.network.requestobjects.social.SocialPostUploadRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * Every method is a suspend function, so callers must invoke them from a coroutine or another
 * suspend function.
 */
class SocialNetworkRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
) : BaseImpl(context) {

    /**
     * The page number is forwarded unchanged with no range check, so paging follows whatever
     * numbering the endpoint uses.
     */
    suspend fun getSocialFeed(
        page: Long
    ): AppResult<BaseResponse<SocialFeedResult>> {
        // Connectivity is checked before the request, so an offline device gets an error result
        // without waiting on a network timeout.
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getSocialFeed(
                        page
                    )
                )
            } catch (e: Exception) {
                // The catch covers both the API call and handleResponse, so a network or parsing
                // failure reaches the caller as a value it can branch on.
                AppResult.Error(e)
            }
        } else {
            // The context is needed here, presumably to build the error result.
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Returns the same SocialFeedResult type as getSocialFeed, but scoped to one user by userId as
     * well as by page.
     */
    suspend fun getSocialFeedByUserId(
        userId: Long,
        page: Long
    ): AppResult<BaseResponse<SocialFeedResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getSocialFeedByUserId(
                        userId,
                        page
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Fetches one page of the users who liked the given post.
     */
    suspend fun fetchSocialPostLikeList(
        postId: Long,
        page: Long
    ): AppResult<BaseResponse<SocialPostLikeListResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getSocialPostLikeList(
                        postId,
                        page
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Comment likes need both postId and commentId. The result reuses SocialPostLikeListResult, so
     * callers can treat post and comment like lists the same way.
     */
    suspend fun fetchSocialCommentLikeList(
        postId: Long,
        commentId: Long,
        page: Long
    ): AppResult<BaseResponse<SocialPostLikeListResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getSocialCommentLikeList(
                        postId,
                        commentId,
                        page
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The request body is passed through untouched. A successful share returns the resulting
     * SocialData rather than an upload result.
     */
    suspend fun createSharePost(
        body: SharePostRequest
    ): AppResult<BaseResponse<SocialData>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.createSharePost(
                        body
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Uploading and updating a post both yield PostUploadResult, so one result handler can serve
     * both flows.
     */
    suspend fun createUploadPost(
        body: SocialPostUploadRequest
    ): AppResult<BaseResponse<PostUploadResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.createUploadPost(
                        body
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Uses the same offline and exception handling as the upload path. Only the request type and
     * endpoint differ.
     */
    suspend fun createUpdatePost(
        body: SocialPostUpdateRequest
    ): AppResult<BaseResponse<PostUploadResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.createUpdatePost(
                        body
                    )
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * The delete endpoint's payload is typed as a plain String inside BaseResponse.
     */
    suspend fun deletePost(
        postId: Long
    ): AppResult<BaseResponse<String>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.deleteSocialPost(postId)
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Takes no paging arguments, so the whole popular list comes back in one ArrayList.
     */
    suspend fun getTodayPopular(): AppResult<BaseResponse<ArrayList<TodayPopular>>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getTodayPopular()
                )
            } catch (e: Exception) {
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }

    /**
     * Gallery photos are paged per user, taking userId and page in the same order as
     * getSocialFeedByUserId.
     */
    suspend fun getGalleryPhotoByUserId(userId: Long,
                                        page: Long): AppResult<BaseResponse<GalleryResult>> {
        return if (isOnline(context)) {
            try {
                handleResponse(
                    apiInterface.getGalleryPhotoByUserId(userId, page)
                )
            } catch (e: Exception) {
                // Failures here are wrapped exactly like the other calls, so the gallery screen
                // gets the same AppResult.Error shape.
                AppResult.Error(e)
            }
        } else {
            noNetworkConnectivityError(context)
        }
    }
}
