package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val TravelRepositoryDefinition: Definition<TravelRepositoryImpl> = {
    TravelRepositoryImpl(get(), androidContext())
}
