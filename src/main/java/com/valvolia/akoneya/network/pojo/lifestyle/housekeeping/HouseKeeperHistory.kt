/*
 * Pairs a hired count, zero by default, with an optional join date.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

data class HouseKeeperHistory(
        var hiredCount: Int = 0,
        var joinDate: String? = null
)
