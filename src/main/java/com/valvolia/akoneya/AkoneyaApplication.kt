/*
 * Starts Koin dependency injection for the whole process, passing the Application as the Android
 * context and registering the view model, preference, network, cache and socket modules.
 */
package com.valvolia.akoneya

import android.app.Application
import com.valvolia.akoneya.di.cacheModule
import com.valvolia.akoneya.di.networkModule
import com.valvolia.akoneya.di.preferenceModule
import com.valvolia.akoneya.di.socketModule
import com.valvolia.akoneya.di.viewModelModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AkoneyaApplication: Application() {
    override fun onCreate() {
        super.onCreate()
        // Application.onCreate runs before any activity, so dependencies are ready when screens
        // first ask for them; starting Koin twice in one process throws.
        startKoin()
    }

    fun startKoin() {
        startKoin {
            androidContext(this@AkoneyaApplication)
            modules(viewModelModule, preferenceModule, networkModule, cacheModule, socketModule)
        }
    }
}
