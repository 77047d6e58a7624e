/*
 * Pairs a read-only integer statusName with a read-only availableStatus string.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class ShoppingStatusModel(
    val statusName :Int,
    val availableStatus :String
)
