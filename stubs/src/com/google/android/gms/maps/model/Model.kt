// Stand-in for the Google Maps SDK's model classes (LatLng, CameraPosition, MarkerOptions, Marker, BitmapDescriptor): plain values.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/**
 * Keeps values as given; the SDK clamps latitude to ±90 and wraps longitude into ±180.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(image)
}

class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var markerTitle: String? = null
    internal var markerIcon: BitmapDescriptor? = null

    fun position(latLng: LatLng): MarkerOptions = apply { this.latLng = latLng }

    fun title(title: String?): MarkerOptions = apply { markerTitle = title }

    fun icon(icon: BitmapDescriptor?): MarkerOptions = apply { markerIcon = icon }
}

class Marker internal constructor(options: MarkerOptions) {
    val position: LatLng? = options.latLng
    val title: String? = options.markerTitle
}
