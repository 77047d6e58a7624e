/*
 * Two car rental kinds, each paired with a fixed integer id.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.carrental

enum class CarRentalType(val id: Int) {
    DURATION(1),
    JOURNEY(2);
}
