/*
 * Koin recipe for a FanFollowingRepositoryImpl.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.fanfollowing.FanFollowingRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * androidContext() fails unless Koin was started with an Android context registered.
 */
val FanFollowingRepositoryDefinition : Definition<FanFollowingRepositoryImpl> = {
    FanFollowingRepositoryImpl(get(), androidContext())
}
