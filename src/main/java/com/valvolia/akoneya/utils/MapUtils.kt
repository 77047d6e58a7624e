/*
 * Draws a single current-location marker on a Google map and centres the camera on it, and starts
 * fused location updates. A caller builds the request with requestLocation and passes it, with its
 * own callback, to locationUpdate. Each fix delivered to that callback can then go to addMarker.
 * The marker icon comes from a vector drawable, which is turned into a bitmap, since map markers
 * take bitmap descriptors.
 */
package com.valvolia.akoneya.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.valvolia.akoneya.R

object MapUtils {
    /**
     * Rasterises the vector at its intrinsic size: the bounds, the bitmap and the canvas all use
     * the same width and height, so the whole drawable fills the bitmap. The !! throws if the
     * drawable resource cannot be loaded.
     */
    private fun bitmapDescriptorFromVector(context: Context): BitmapDescriptor {
        val vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_location_gradient)
        vectorDrawable!!.setBounds(
                0, 0, vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight
        )
        val bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun addMarker(context: Context, mGoogleMap: GoogleMap, lat: Double, lng: Double, zoom: Float = 16f) {
        // Clearing first removes every earlier marker and overlay, so repeated calls leave only
        // the newest location on the map.
        mGoogleMap.clear()
        val latLng = LatLng(lat, lng)
        mGoogleMap.addMarker(
                MarkerOptions()
                        .position(latLng)
                        .icon(bitmapDescriptorFromVector(context))
                        .title(context.getString(R.string.txt_current_location))
        )
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        mGoogleMap.moveCamera(cameraUpdate)
    }

    @Throws(SecurityException::class)
    fun locationUpdate(
            context: Context,
            mFusedLocationClient: FusedLocationProviderClient,
            mLocationRequest: LocationRequest,
            mLocationCallback: LocationCallback,
            mGoogleMap: GoogleMap
    ) {
        // Updates start only when both fine and coarse permission are granted; otherwise the call
        // returns without doing anything and without notifying the caller.
        if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat
                        .checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The callback is dispatched on the looper of the thread that calls this method.
            mFusedLocationClient.requestLocationUpdates(
                    mLocationRequest,
                    mLocationCallback,
                    Looper.myLooper()
            )
            // The map's built-in my-location layer stays off, so only the custom marker from
            // addMarker marks the position.
            mGoogleMap.isMyLocationEnabled = false
        }
    }

    fun requestLocation(): LocationRequest {
        return LocationRequest().apply {
            // Both values are 120000 ms, two minutes, so updates are requested every two minutes
            // and are never accepted faster than that.
            interval = 120000L
            fastestInterval = 120000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }
}
