/*
 * Wraps the remote calls for a news item's detail page, its comments and likes, so each returns an
 * AppResult instead of throwing. Every method follows the same path: it checks connectivity with
 * the stored context, returns noNetworkConnectivityError without touching the network when
 * offline, and otherwise passes the ApiInterface response to the inherited handleResponse. Any
 * Exception raised by the call or by handleResponse becomes AppResult.Error.
 */
package com.valvolia.akoneya.repo.remote.newdetail

import android.content.Context

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.AppResult
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.networkutils.noNetworkConnectivityError
import com.valvolia.akoneya.network.pojo.newsdetail.NewsDetailResult
import com.valvolia.akoneya.network.pojo.social.comment.CommentResult
import com.valvolia.akoneya.network.pojo.social.comment.GiveCommentResult
import com.valvolia.akoneya.network.pojo.social.likeorunlike.LikeUnlikeResult
import com.valvolia.akoneya.network.requestobjects.comment.DeleteCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.GiveCommentRequest
import com.valvolia.akoneya.network.requestobjects.comment.UpdateCommentRequest
import com.valvolia.akoneya.network.requestobjects.social.LikeOrUnlikeRequest
import com.valvolia.akoneya.repo.remote.BaseImpl

/**
 * The same context goes to BaseImpl and is kept here for the isOnline checks.
 */
class NewsDetailRepositoryImpl(
    private val apiInterface: ApiInterface,
    private val context: Context
):BaseImpl(context)
{
 /**
  * When offline, getDetailByNewId is never called.
  */
 suspend fun fetchNewDetail(newId:Long):AppResult<BaseResponse<NewsDetailResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.getDetailByNewId(newId))
  }catch (e:Exception){
   AppResult.Error(e)
  }

 /**
  * Both newsId and page go to the API unchanged, so page numbering is whatever getCommentByNewsId
  * expects.
  */
 suspend fun fetchComment(newsId:Long, page:Long):AppResult<BaseResponse<CommentResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.getCommentByNewsId(newsId,page))
  }catch (e:Exception){
   AppResult.Error(e)
  }

 /**
  * A single request type covers both liking and unliking.
  */
 suspend fun doLikeOrUnlike(request:LikeOrUnlikeRequest):AppResult<BaseResponse<LikeUnlikeResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.likeOrUnlike(request))
  }catch (e:Exception){
   AppResult.Error(e)
  }


 suspend fun giveComment(request: GiveCommentRequest):AppResult<BaseResponse<GiveCommentResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.giveComment(request))
  }catch (e:Exception){
   AppResult.Error(e)
  }

 /**
  * Deleting a comment is typed with the same GiveCommentResult that giveComment returns.
  */
 suspend fun deleteComment(request: DeleteCommentRequest):AppResult<BaseResponse<GiveCommentResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.deleteComment(request))
  }catch (e:Exception){
   AppResult.Error(e)
  }

 /**
  * An update is also typed with GiveCommentResult, so all three comment-changing calls give
  * callers one result type.
  */
 suspend fun updateComment(request: UpdateCommentRequest):AppResult<BaseResponse<GiveCommentResult>> =if (!isOnline(context)) noNetworkConnectivityError(context) else
  try {
   handleResponse(apiInterface.updateComment(request))
  }catch (e:Exception){
   AppResult.Error(e)
  }
}
