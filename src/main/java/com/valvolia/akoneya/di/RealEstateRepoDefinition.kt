/*
 * Koin recipe for a RealEstateRepoImpl.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.lifestyle.realestate.RealEstateRepoImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Both arguments are resolved from Koin when the lambda runs.
 */
val RealEstateRepoDefinition: Definition<RealEstateRepoImpl> = {
    RealEstateRepoImpl(get(), androidContext())
}
