/*
 * Holds the server's reply to a post upload, with every field nullable, so any key missing from
 * the reply reads as null. Ids are Int here rather than Long, and originalNewsfeed nests an
 * OriginalSocialFeed.
 */
package com.valvolia.akoneya.network.pojo.social.socialnetwork

class PostUploadResult(
        val newsfeedId: Int? = null,
        val userId: Int? = null,
        val userName: String? = null,
        val userProfile: String? = null,
        val content: String? = null,
        val privacy: String? = null,
        val newsfeedTime: String? = null,
        val mediaList: ArrayList<SocialMediaData>? = null,
        val isLiked: Boolean? = null,
        val likeCount: Int? = null,
        val commentCount: Int? = null,
        val sharedNewsfeedId: Int? = null,
        val originalNewsfeed: OriginalSocialFeed? = null
)
