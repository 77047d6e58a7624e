/*
 * Two car search modes, GATE and TRIP, which carry no attached data.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.car

enum class CarSearchType {
    GATE,
    TRIP
}
