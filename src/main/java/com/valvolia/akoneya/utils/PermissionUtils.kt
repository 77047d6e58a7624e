package com.valvolia.akoneya.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.valvolia.akoneya.callback.ReqPermissionCallback

/**
 * Each check calls callback.onPermissionResult(code) at once when every permission is already
 * granted. Otherwise it asks for them with the same code, and the answer arrives in
 * onRequestPermissionsResult of the callback when it is a Fragment, else of the activity.
 * Codes: 101 phone call, 102 storage, 104 location, 106 camera.
 */
object PermissionUtils {

    fun checkPhoneCallPermission(context: Context, callback: ReqPermissionCallback, activity: Activity) {
        checkPermissions(context, callback, activity, 101, Manifest.permission.CALL_PHONE)
    }

    fun checkReadWritePermission(context: Context, callback: ReqPermissionCallback, activity: Activity) {
        checkPermissions(
            context, callback, activity, 102,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    fun checkLocationPermission(context: Context, callback: ReqPermissionCallback, activity: Activity) {
        checkPermissions(
            context, callback, activity, 104,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    fun checkCameraPermission(context: Context, callback: ReqPermissionCallback, activity: Activity) {
        checkPermissions(context, callback, activity, 106, Manifest.permission.CAMERA)
    }

    /**
     * True only when there is at least one result and all of them are granted; an empty array
     * (a cancelled request) counts as denied.
     */
    fun checkPermissionGranted(grantResults: IntArray): Boolean {
        return grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    private fun checkPermissions(
        context: Context,
        callback: ReqPermissionCallback,
        activity: Activity,
        requestCode: Int,
        vararg permissions: String
    ) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionResult(requestCode)
        } else if (callback is Fragment) {
            @Suppress("DEPRECATION")
            callback.requestPermissions(arrayOf(*permissions), requestCode)
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(*permissions), requestCode)
        }
    }
}
