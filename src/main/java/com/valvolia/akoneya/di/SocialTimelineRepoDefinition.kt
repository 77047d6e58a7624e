package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.socialtimeline.SocialTimelineRepoImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val SocialTimelineRepoDefinition: Definition<SocialTimelineRepoImpl> = {
    SocialTimelineRepoImpl(get(), androidContext())
}
