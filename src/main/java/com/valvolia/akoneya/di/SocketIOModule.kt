/*
 * Declares a Koin module with one SocketProvider, built from the PreferenceManager that Koin
 * injects.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.dsl.module

val socketModule = module {
    // With single, Koin creates the provider once and returns that same instance on every lookup.
    single { provideSocket(get()) }
}

fun provideSocket(preferenceManager: PreferenceManager): SocketProvider {
    return SocketProvider(preferenceManager)
}
