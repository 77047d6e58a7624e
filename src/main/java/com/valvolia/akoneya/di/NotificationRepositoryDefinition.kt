package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.notification.NotificationRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val NotificationRepositoryDefinition: Definition<NotificationRepositoryImpl> = {
    NotificationRepositoryImpl(get(), androidContext())
}
