/*
 * Two plain constants, FROM and TO, carrying no extra values.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.carrental

enum class FilterTrip {
    FROM,
    TO;
}
