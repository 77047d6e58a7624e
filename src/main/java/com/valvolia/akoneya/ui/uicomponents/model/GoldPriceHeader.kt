/*
 * Wraps a single time string, kept as text rather than parsed.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class GoldPriceHeader(
    val time: String
)
