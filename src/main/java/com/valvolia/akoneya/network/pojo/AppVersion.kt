/*
 * Version details with a force-update flag and optional store or direct download URLs.
 */
package com.valvolia.akoneya.network.pojo

data class AppVersion(
    val isForceUpdate: Boolean = false,
    val versionName: String = "",
    val playStoreUrl: String? = null,
    val directDownloadUrl: String? = null
)
