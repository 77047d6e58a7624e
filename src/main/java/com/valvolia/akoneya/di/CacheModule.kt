/*
 * Registers the local cache layer with Koin as singletons: one Room database built from the
 * application context, its two DAOs, five mappers and two cache repositories. Each get() is
 * resolved by the type the constructor asks for, so the repositories receive the single DAO and
 * mapper instances defined here.
 */
package com.valvolia.akoneya.di

import android.app.Application
import androidx.room.Room
import com.valvolia.akoneya.cache.AkoneyaDatabase
import com.valvolia.akoneya.cache.dao.HomeDao
import com.valvolia.akoneya.cache.dao.RecentSearchDao
import com.valvolia.akoneya.cache.mapper.CategoryMapper
import com.valvolia.akoneya.cache.mapper.ImageSliderMapper
import com.valvolia.akoneya.cache.mapper.NewsListMapper
import com.valvolia.akoneya.cache.mapper.RecentSearchListMapper
import com.valvolia.akoneya.cache.mapper.RecentSearchMapper
import com.valvolia.akoneya.repo.cache.home.HomeCacheRepoImpl
import com.valvolia.akoneya.repo.cache.recentsearch.RecentSearchCacheRepoImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val cacheModule = module {
    single {
        provideDatabase(androidApplication())
    }
    single {
        return@single provideHomeDao(get())
    }
    single {
        return@single provideRecentSearchDao(get())
    }
    single {
        ImageSliderMapper()
    }
    single {
        CategoryMapper()
    }
    single {
        NewsListMapper()
    }
    single {
        RecentSearchMapper()
    }
    single {
        RecentSearchListMapper()
    }
    single {
        // The four get() calls are matched to the constructor's parameter types, so any new type
        // it takes must also be declared in some Koin module.
        HomeCacheRepoImpl(get(), get(), get(), get())
    }
    single {
        RecentSearchCacheRepoImpl(get(), get(), get())
    }
}

fun provideDatabase(application: Application): AkoneyaDatabase {
    // allowMainThreadQueries stops Room from throwing when a query runs on the main thread.
    return Room.databaseBuilder(
        application, AkoneyaDatabase::class.java, "akoneya.db"
    ).allowMainThreadQueries().build()
}

/**
 * Called with the single database instance, so every holder of HomeDao shares one connection pool.
 */
fun provideHomeDao(database: AkoneyaDatabase): HomeDao {
    return database.homeDao
}

fun provideRecentSearchDao(database: AkoneyaDatabase): RecentSearchDao {
    return database.recentSearchDao
}
