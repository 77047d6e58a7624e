package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val ChatRepositoryDefinition: Definition<ChatRepositoryImpl> = {
    ChatRepositoryImpl(get(), androidContext())
}
