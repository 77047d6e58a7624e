/*
 * Numeric codes 1 and 2 that identify the aircon and housekeeping lifestyle services.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle

enum class LifeStyleServiceType(val type: Int) {
    AIRCON_SERVICE(1),
    HOUSEKEEPING(2)
}
