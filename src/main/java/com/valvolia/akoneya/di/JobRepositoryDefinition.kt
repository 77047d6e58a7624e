package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.business.job.JobRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val JobRepositoryDefinition: Definition<JobRepositoryImpl> = {
    JobRepositoryImpl(get(), androidContext())
}
