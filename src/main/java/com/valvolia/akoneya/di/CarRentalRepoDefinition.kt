/*
 * Koin recipe for a CarRentalRepoImpl.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.lifestyle.carrental.CarRentalRepoImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * get() resolves the first argument by type from Koin.
 */
val CarRentalRepoDefinition: Definition<CarRentalRepoImpl> = {
    CarRentalRepoImpl(get(), androidContext())
}
