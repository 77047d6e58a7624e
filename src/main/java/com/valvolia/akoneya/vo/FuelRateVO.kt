package com.valvolia.akoneya.vo

/**
 * One row of the fuel price list: a rate of the chosen station with the currency unit of the
 * whole response.
 */
data class FuelRateVO(
    val name: String = "",
    val value: Int = 0,
    val currencyUnit: String = ""
)
