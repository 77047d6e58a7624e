/*
 * Wraps one credit string; equality compares only that string.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class GoldPriceReference(
    val credit : String
)
