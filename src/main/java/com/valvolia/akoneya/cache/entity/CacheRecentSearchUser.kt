/*
 * Room entity for table recent_search, keyed by userId; the property updateTime is stored in
 * column updatedTime, which RecentSearchDao orders by, newest first.
 */
package com.valvolia.akoneya.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "recent_search")
data class CacheRecentSearchUser(
    @ColumnInfo(name = "userId")
    @PrimaryKey var userId: Long,
    @ColumnInfo(name = "userName")
    var userName: String,
    @ColumnInfo(name = "userProfile")
    var userProfile: String,
    @ColumnInfo(name = "updatedTime")
    var updateTime: Long
)
