/*
 * Passes follow clicks on to a callback and chooses which media list a feed item displays.
 */
package com.valvolia.akoneya.utils

import com.valvolia.akoneya.callback.ClickFollow
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData

object SocialUtils {
    fun clickFollow(clickFollow: ClickFollow, isFollowed: Boolean, postId: Long) {
        clickFollow.clickFollow(isFollowed, postId)
    }

    /**
     * A shared post whose original has media shows the original's media. Otherwise the item's own
     * list is returned, including for a shared post whose original media list is empty.
     */
    fun getMediasFromSocialData(socialData: SocialData): ArrayList<SocialMediaData> {
        return if (socialData.sharedNewsFeedId != null
            && socialData.originalNewsFeed != null
            && socialData.originalNewsFeed.mediaList.isNotEmpty()
        ) socialData.originalNewsFeed.mediaList
        else socialData.mediaList
    }
}
