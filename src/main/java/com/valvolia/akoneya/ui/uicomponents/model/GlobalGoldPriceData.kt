/*
 * Named gold price row with a weight unit; sellRate defaults to 0.0 when omitted.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class GlobalGoldPriceData(
    val name : String,
    val weightUnit : String,
    val sellRate : Double = 0.0,
    val currencyUnit: String = "",
)
