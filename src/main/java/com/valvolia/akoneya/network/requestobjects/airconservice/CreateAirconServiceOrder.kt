/*
 * Holds a service order's schedule, contact details, location and line items in private vals that
 * only the constructor sets.
 */
package com.valvolia.akoneya.network.requestobjects.airconservice

import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconServiceOrder

/**
 * Both ArrayLists are kept as passed, not copied.
 */
data class CreateAirconServiceOrder(
    private val serviceCategoryId: Int,
    private val vendorIds: ArrayList<Long>,
    private val desireDate: String,
    private val desireTime: String,
    private val phone: String,
    private val address: String,
    private val zoneId: Long,
    private val townshipId: Long,
    private val point: Int,
    private val details: ArrayList<AirconServiceOrder>,
    private val addressLatitude: Double,
    private val addressLongitude: Double
)
