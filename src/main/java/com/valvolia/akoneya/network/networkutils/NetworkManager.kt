/*
 * Reports whether the device has a usable network. On API 23 and above it checks
 * NetworkCapabilities, and below that it uses the older NetworkInfo.
 */
package com.valvolia.akoneya.network.networkutils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

fun isOnline(context: Context): Boolean {
    val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    //For API 23 or above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Returns true only when the active network has a cellular, Wi-Fi or Ethernet transport. A
        // missing network or missing capabilities falls through to false.
        connectivityManager.activeNetwork?.let {network ->
            connectivityManager.getNetworkCapabilities(network)?.let { capabilities ->
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(
                    NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        }
        return false
    } else {

        //For below API 23
        connectivityManager.activeNetworkInfo?.let { activeNetworkInfo ->
            if (activeNetworkInfo.isConnectedOrConnecting) return true
        }
    }
    // Reached below API 23 when there is no network info or the network is neither connected nor
    // connecting.
    return false
}
