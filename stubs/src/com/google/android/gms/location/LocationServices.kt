// Stand-in for Play services fused location (LocationServices, FusedLocationProviderClient, LocationRequest, LocationCallback, LocationResult): answers with LocationManager's last known fix.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class LocationRequest {
    var interval = 3_600_000L
    var fastestInterval = 600_000L
    var priority = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}

/** Fixes oldest first. */
class LocationResult private constructor(val locations: List<Location>) {
    companion object {
        @JvmStatic
        fun create(locations: List<Location>): LocationResult = LocationResult(locations)
    }
}

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {}
}

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val active = HashSet<LocationCallback>()

    /**
     * Hands the newest last known fix of the enabled providers to [callback] on [looper], unless
     * it is removed first; with no fix it hears nothing. Throws SecurityException without permission.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (last != null) {
            active.add(callback)
            Handler(looper ?: Looper.getMainLooper()).post {
                if (callback in active) callback.onLocationResult(LocationResult.create(listOf(last)))
            }
        }
        return Tasks.forResult<Void>(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        active.remove(callback)
        return Tasks.forResult<Void>(null)
    }
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationProviderClient(context)
}
