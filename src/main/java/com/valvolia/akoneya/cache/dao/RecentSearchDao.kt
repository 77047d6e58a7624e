/*
 * Stores the recent-search list of users, one row per userId, read back newest first.
 */
package com.valvolia.akoneya.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valvolia.akoneya.cache.entity.CacheRecentSearchUser

@Dao
interface RecentSearchDao {

    @Query("DELETE FROM recent_search")
    fun deleteAllUser()

    @Query("DELETE FROM recent_search WHERE userId = :userId")
    fun deleteUser(userId: Long)

    /**
     * Because of REPLACE on the userId key, searching the same user again overwrites the row with
     * a new updatedTime and moves it to the top of getAllUser.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(cacheRecentSearchUser: CacheRecentSearchUser)

    @Query("SELECT * FROM recent_search ORDER BY updatedTime DESC")
    fun getAllUser():List<CacheRecentSearchUser>

}
