/*
 * Converts a single recent-search user between cache entity and chat user, creating a new object
 * on each call with no shared state; toCached adds the current millisecond time, which fromCached
 * drops.
 */
package com.valvolia.akoneya.cache.mapper

import com.valvolia.akoneya.cache.entity.CacheRecentSearchUser
import com.valvolia.akoneya.network.pojo.chat.ChatUser

class RecentSearchMapper {

    fun fromCached(cached: CacheRecentSearchUser): ChatUser {
        return ChatUser(

                    cached.userId,
                    cached.userName,
                    cached.userProfile
                )

    }

    fun toCached(entity: ChatUser): CacheRecentSearchUser {
                return CacheRecentSearchUser(

                    entity.id,
                    entity.name,
                    entity.profile,
                    System.currentTimeMillis()
                )

    }


}
