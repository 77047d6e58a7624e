package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.lifestyle.airconservice.AirconServiceImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val AirconServiceDefinition: Definition<AirconServiceImpl> = {
    AirconServiceImpl(get(), androidContext())
}
