/*
 * A started, unbound service that takes a push token from the "token" intent extra. If a token was
 * already stored, it saves the new one and sends it to the reactivation repository on an IO
 * coroutine, along with the device id and "android".
 */
package com.valvolia.akoneya.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.valvolia.akoneya.repo.remote.authentication.reactivation.ReactivationRepositoryImpl
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class BackgroundServiceHandler: Service() {
    private val scope = CoroutineScope(Dispatchers.IO)
    private val preferenceManager: PreferenceManager by inject()
    private val reactivationRepositoryImpl: ReactivationRepositoryImpl by inject()

    /**
     * The call runs on an IO dispatcher, off the main thread, and its result is not used.
     */
    private fun resendDeviceToken(token: String) {
        scope.launch {
            reactivationRepositoryImpl.refreshDeviceToken(LoginUtils.getDeviceId(this@BackgroundServiceHandler), token, "android")
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { bundle ->
            bundle.getStringExtra("token")?.let {
                // The new token is saved and re-sent only when a non-empty one is already stored.
                // The !! means getStringData must not return null here.
                val oldToken = preferenceManager.getStringData("fcm_token")!!
                if(oldToken.isNotEmpty()) {
                    preferenceManager.setStringData("fcm_token", it)
                    resendDeviceToken(it)
                }
            }
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it, so the
        // token intent is not redelivered.
        return Service.START_NOT_STICKY
    }
}
