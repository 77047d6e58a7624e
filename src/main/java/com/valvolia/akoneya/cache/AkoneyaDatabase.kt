/*
 * Declares the Room database for four cached tables: news categories, news items, slider images
 * and recent search users. Room generates the implementation and supplies both DAOs through the
 * abstract properties.
 */
package com.valvolia.akoneya.cache

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valvolia.akoneya.cache.dao.HomeDao
import com.valvolia.akoneya.cache.dao.RecentSearchDao
import com.valvolia.akoneya.cache.entity.CacheCategory
import com.valvolia.akoneya.cache.entity.CacheImageSlider
import com.valvolia.akoneya.cache.entity.CacheNews
import com.valvolia.akoneya.cache.entity.CacheRecentSearchUser

/**
 * Changing any entity means raising the version, since Room checks the stored schema hash when it
 * opens the file.
 */
@Database(
    entities = [CacheCategory::class, CacheNews::class, CacheImageSlider::class, CacheRecentSearchUser::class],
    version = 1,
    exportSchema = true
)

abstract class AkoneyaDatabase : RoomDatabase() {
    abstract val homeDao: HomeDao
    abstract val recentSearchDao: RecentSearchDao
}
