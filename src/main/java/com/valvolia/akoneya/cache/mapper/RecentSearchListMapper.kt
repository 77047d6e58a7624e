/*
 * Converts recent-search user lists between cache entities and chat users, reusing one field list
 * per direction, so each call overwrites the list it returned last. Going to the cache stamps
 * every entry with the current time.
 */
package com.valvolia.akoneya.cache.mapper

import com.valvolia.akoneya.cache.entity.CacheRecentSearchUser
import com.valvolia.akoneya.network.pojo.chat.ChatUser

class RecentSearchListMapper
{
    private val userList = ArrayList<ChatUser>()
    private val cacheRecentSearchList = ArrayList<CacheRecentSearchUser>()

    fun fromCached(cached: List<CacheRecentSearchUser>): List<ChatUser> {
        userList.clear()
        for (user in cached)
        {
            userList.add(
                ChatUser(
                    user.userId,
                    user.userName,
                    user.userProfile
                )
            )
        }

        return userList
    }

    fun toCached(entity: List<ChatUser>): List<CacheRecentSearchUser>
    {
        this.cacheRecentSearchList.clear()

        for (user in entity)
        {
            this.cacheRecentSearchList.add(
                CacheRecentSearchUser(
                    user.id,
                    user.name,
                    user.profile,
                    System.currentTimeMillis()
                )
            )
        }

        return this.cacheRecentSearchList
    }


}
