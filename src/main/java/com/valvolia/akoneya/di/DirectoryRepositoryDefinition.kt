package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.category.directory.DirectoryRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val DirectoryRepositoryDefinition: Definition<DirectoryRepositoryImpl> = {
    DirectoryRepositoryImpl(get(), androidContext())
}
