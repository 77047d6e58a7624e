/*
 * Lets the user pick a location by panning a map, then returns it as "latitude"/"longitude" extras
 * with RESULT_OK. The same extras, built by redirectToMapActivity, supply the starting position.
 * initData finds the map fragment and requests the map asynchronously. onMapReady reads the start
 * coordinates and centres the camera. After each camera move, onCameraIdle copies the camera
 * target into latitude/longitude, and the done button returns those values.
 */
package com.valvolia.akoneya.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView

class MapsActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, View.OnClickListener {

    /**
     * A value of 0.0 means "no position given". It is also what is returned if the map never
     * becomes ready.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    var mapFrag: SupportMapFragment? = null
    var mGoogleMap: GoogleMap? = null
    var mFusedLocationClient: FusedLocationProviderClient? = null

    private val tvToolbarTitle: TextView by bindView(R.id.tb_toolbar_id)
    private val tbMap: Toolbar by bindView(R.id.tb_map)
    private val btnMapDone: MaterialButton by bindView(R.id.btn_map_done)

    /**
     * Requires a SupportMapFragment with id R.id.map in the layout. Without it, the !! throws.
     */
    private fun setUpMap() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mapFrag = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFrag!!.getMapAsync(this)
    }

    override fun getToolbar() = tbMap

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_place)
        setUpMap()
    }

    override fun listeners() {
        super.listeners()
        btnMapDone.setOnClickListener(this)
    }

    /**
     * Overwrites the start coordinates with the centre of the map, so the result is always the
     * point under the screen centre.
     */
    override fun onCameraIdle() {
        mGoogleMap?.cameraPosition?.target?.let { latitude = it.latitude }
        mGoogleMap?.cameraPosition?.target?.let { longitude = it.longitude }
    }

    /**
     * Only btnMapDone is registered, so any click here returns the current coordinates.
     */
    override fun onClick(view: View) {
        Intent().also {
            it.putExtra("latitude", latitude)
            it.putExtra("longitude", longitude)
            setResult(RESULT_OK, it)
            finish()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        intent?.let { latitude = it.getDoubleExtra("latitude", 0.0) }
        intent?.let { longitude = it.getDoubleExtra("longitude", 0.0) }
        // Both values must be non-zero. For example, (16.8, 96.1) centres at zoom 16, while (16.8,
        // 0.0) leaves the camera where it was.
        if (longitude != 0.0 && latitude != 0.0)
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        latitude,
                        longitude
                    ), 16f
                )
            )

        // Registered after the initial move, so the idle callback reports positions from that
        // point on.
        mGoogleMap?.setOnCameraIdleListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_maps
    }

    companion object {
        /**
         * Puts the start position under the same extra keys that onMapReady reads.
         */
        fun redirectToMapActivity(context: Context, lat: Double, lng: Double): Intent {
            val intent = Intent(context, MapsActivity::class.java)
            intent.putExtra("latitude", lat)
            intent.putExtra("longitude", lng)
            return intent
        }
    }

}
