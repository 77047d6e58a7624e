package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val ShoppingFeedRepositoryDefinition: Definition<ShoppingFeedRepositoryImpl> = {
    ShoppingFeedRepositoryImpl(get(), androidContext())
}
