/*
 * Holds an order ID, which is nullable, so callers must handle null.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

data class OrderModel(val id: Long?)
