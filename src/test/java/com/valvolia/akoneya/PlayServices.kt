package com.valvolia.akoneya

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host as a device with Google Play services, which Robolectric lacks: the forms show their map and its
 * edit button only then. Apply with `@Config(shadows = [WithPlayServices::class])` on a whole test class: a
 * method's own config makes a second sandbox in the JVM, and the app's native library loads in one only.
 */
@Implements(GoogleApiAvailability::class)
class WithPlayServices {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}

/** Lets the app read the device's location and puts the device's last GPS fix at [lat], [lng]. */
fun placeDevice(lat: Double, lng: Double) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(app.getSystemService(LocationManager::class.java)).apply {
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
        })
    }
}
