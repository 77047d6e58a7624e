/*
 * Registers one shared PreferenceManager per Koin container, built with the Android context.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val preferenceModule = module {
    single { PreferenceManager(androidContext()) }
}
