// Stand-in for the Google Maps SDK (SupportMapFragment, GoogleMap, CameraUpdateFactory, UiSettings): a blank map that keeps its camera position and markers and draws nothing.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class CameraUpdate internal constructor(internal val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(CameraPosition(latLng, zoom))
}

class UiSettings internal constructor() {
    var isZoomControlsEnabled = false

    var isZoomGesturesEnabled = true
        @JvmName("setZoomGesturesEnabledValue") set

    fun setZoomGesturesEnabled(enabled: Boolean) {
        isZoomGesturesEnabled = enabled
    }
}

class GoogleMap internal constructor() {
    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    private val markerList = ArrayList<Marker>()
    private var idleListener: OnCameraIdleListener? = null

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    val uiSettings = UiSettings()
    var isMyLocationEnabled = false

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    /** Moves at once; the idle listener hears of it after the caller returns, as after a real move. */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.position
        Handler(Looper.getMainLooper()).post { idleListener?.onCameraIdle() }
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { markerList.add(it) }

    fun clear() {
        markerList.clear()
    }
}

/** A plain grey pane; its one GoogleMap is handed to getMapAsync callers after they return. */
class SupportMapFragment : Fragment() {
    private val map = GoogleMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(0xFFE8E8E8.toInt()) }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
