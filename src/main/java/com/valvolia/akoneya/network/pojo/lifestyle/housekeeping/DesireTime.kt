/*
 * Holds an optional pair of from and to strings.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

data class DesireTime(
    val from: String? = null,
    val to: String? = null
)
