package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.category.postalcode.PostalCodeRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val PostalCodeRepositoryDefinition: Definition<PostalCodeRepositoryImpl> = {
    PostalCodeRepositoryImpl(get(), androidContext())
}
