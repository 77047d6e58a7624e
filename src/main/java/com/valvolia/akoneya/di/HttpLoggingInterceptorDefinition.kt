package com.valvolia.akoneya.di

import okhttp3.logging.HttpLoggingInterceptor

import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val HttpLoggingInterceptorDefinition: Definition<HttpLoggingInterceptor> = {
    provideLoggingInterceptor()
}
