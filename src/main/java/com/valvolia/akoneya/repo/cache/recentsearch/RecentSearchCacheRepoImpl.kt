/*
 * Keeps a local cache of recently searched chat users through RecentSearchDao, using one mapper
 * for single inserts and a list mapper for reads.
 */
package com.valvolia.akoneya.repo.cache.recentsearch

import com.valvolia.akoneya.cache.dao.RecentSearchDao
import com.valvolia.akoneya.cache.mapper.RecentSearchListMapper
import com.valvolia.akoneya.cache.mapper.RecentSearchMapper
import com.valvolia.akoneya.network.pojo.chat.ChatUser

class RecentSearchCacheRepoImpl(
    private val recentSearchDao: RecentSearchDao,
    private val recentSearchMapper: RecentSearchMapper,
    private val recentSearchListMapper: RecentSearchListMapper
) {
    fun getAllUser(): List<ChatUser> {
        return recentSearchListMapper.fromCached(recentSearchDao.getAllUser())
    }


    fun deleteAllUser() {
        recentSearchDao.deleteAllUser()
    }

    /**
     * Removes one cached user by id and leaves the rest, whereas deleteAllUser clears every row.
     */
    fun deleteUser(userId:Long) {
        recentSearchDao.deleteUser(userId)
    }

    fun insertUser(user: ChatUser) {
        recentSearchDao.insertUser(recentSearchMapper.toCached(user))
    }
}
