/*
 * Wraps the social post-detail calls of ApiInterface (post, comments, replies and likes) in
 * suspend functions that each return an AppResult. Every method follows the same path. It checks
 * isOnline with the stored context and returns noNetworkConnectivityError early when offline.
 * Otherwise it calls one ApiInterface method and passes the response to handleResponse, inherited
 * from BaseImpl. Exceptions are caught inside each method, and the class holds no state beyond its
 * two constructor fields, so calls need no particular order.
 */
package com.valvolia.akoneya.repo.remote.socialpostdetail

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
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
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The same context goes to BaseImpl and is also kept here for the connectivity checks, while
 * apiInterface is the only source of remote data.
 */
class SocialPostDetailRepositoryImpl (private val apiInterface : ApiInterface, private val context: Context): BaseImpl(context) {

    /**
     * Sends only commentId to the like-or-unlike endpoint. Unlike every other method here, a
     * thrown exception is routed through the inherited handleError instead of being wrapped
     * directly in AppResult.Error.
     */
    suspend fun socialLikeOrUnlike(commentId: Long): AppResult<BaseResponse<SocialLikeUnlikeResult>> {

        // The offline check comes first, so no request is attempted without connectivity, and the
        // early return skips the try block entirely.
        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            val response = apiInterface.socialLikeOrUnlike(commentId)
            handleResponse(response)
        }catch (e: Exception){
            handleError(e)
        }
    }

    suspend fun getSocialCommentByCommentId(postId: Long, commentId: Long) : AppResult<BaseResponse<CommentList>>{


        if (!isOnline(context))
            return noNetworkConnectivityError(context)


        return try {
            // Both ids are forwarded in the order this method received them, postId then
            // commentId.
            val response = apiInterface.getSocialCommentByCommentId(postId, commentId)
            handleResponse(response)
        }catch (e: Exception){
            // Any Exception thrown by the call or by handleResponse becomes AppResult.Error
            // carrying the original exception, so callers see the real cause.
            AppResult.Error(e)
        }
    }

    suspend fun getCommentById(postId: Long, commentId: Long): AppResult<BaseResponse<SocialCommentResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)


        return try {
            // The API call receives commentId first and postId second, the reverse of this
            // method's own parameter order.
            val response = apiInterface.getSocialCommentById(commentId, postId)
            handleResponse(response)
        }catch (e: Exception){
            AppResult.Error(e)
        }
    }

    suspend fun giveSocialComment(postId: Long, request: GiveSocialCommentRequest): AppResult<BaseResponse<GiveSocialCommentResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)


        return try {
            // The request object is forwarded unchanged together with postId.
            val response = apiInterface.giveSocialComment(postId, request)
            handleResponse(response)
        }catch (e : Exception){
            AppResult.Error(e)
        }
    }


    suspend fun deleteSocialComment(postId: Long, commentId: Long): AppResult<BaseResponse<CommentDeleteResponse>> {
        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // Both identifiers are forwarded, and the result type is CommentDeleteResponse rather
            // than a comment payload.
            val response = apiInterface.deleteSocialComment(postId, commentId)
            handleResponse(response)
        }catch (e : Exception){
            AppResult.Error(e)
        }
    }


    suspend fun updateSocialComment(commentId: Long, request: SocialCommentUpdateRequest) : AppResult<BaseResponse<SocialCommentUpdateResponse>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // Only commentId identifies the comment to update, with no postId sent, unlike
            // deleteSocialComment.
            val response = apiInterface.updateSocialComment(commentId, request)
            handleResponse(response)
        }catch (e: Exception){
            AppResult.Error(e)
        }


    }

    suspend fun getSocialCommentReply(postId: Long, commentId: Long, replyId: Long) : AppResult<BaseResponse<CommentReplyResult>> {

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // Three ids narrow the lookup from post to comment to reply, passed in the same order
            // as received.
            val response = apiInterface.getSocialCommentReply(postId, commentId, replyId)
            handleResponse(response)
        }catch (e: Exception) {
            AppResult.Error(e)
        }
    }

    suspend fun giveCommentReply(postId: Long, commentId: Long, request: ReplyCommentRequest) : AppResult<BaseResponse<GiveReplyResult>>{
        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // Creating a reply needs both the post id and the parent comment id alongside the
            // request.
            val response = apiInterface.giveCommentReply(postId, commentId, request)
            handleResponse(response)
        }catch (e : Exception){
            AppResult.Error(e)
        }
    }

    suspend fun getSocialPostDetail(postId: Long) : AppResult<BaseResponse<SocialData>>{

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // Fetches the whole post as SocialData using postId alone.
            val response = apiInterface.getSocialPostDetailById(postId)
            handleResponse(response)
        }catch (e: Exception){
            AppResult.Error(e)
        }
    }

    suspend fun giveLikeComment(postId: Long, commentId: Long) : AppResult<BaseResponse<CommentLikeResult>>{

        if (!isOnline(context))
            return noNetworkConnectivityError(context)

        return try {
            // The comment like sends postId and commentId, whereas socialLikeOrUnlike sends only a
            // commentId.
            val response = apiInterface.giveLikeComment(postId, commentId)
            handleResponse(response)
        }catch (e: Exception ){
            AppResult.Error(e)
        }
    }
}
