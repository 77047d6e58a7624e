/*
 * Groups a like count, the liking users and paging data, with the JSON key "pagination" filling
 * likeListPagination.
 */
package com.valvolia.akoneya.network.pojo.social.postlikelist

import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class SocialPostLikeListResult(
    val likeCount: Int = 0,
    val likedUsers: ArrayList<LikedUsers>? = null,
    @SerializedName("pagination")
    val likeListPagination: Pagination? = null
)
