package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.category.publicholiday.PublicHolidayRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val PublicHolidayRepositoryDefinition: Definition<PublicHolidayRepositoryImpl> = {
    PublicHolidayRepositoryImpl(get(), androidContext())
}
