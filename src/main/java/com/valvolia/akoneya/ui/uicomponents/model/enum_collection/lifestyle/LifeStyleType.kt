/*
 * Plain identifiers for the four lifestyle sections that FixedLifeStyleType entries point to.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle

enum class LifeStyleType {
    REAL_ESTATE,
    CAR,
    HOUSE_KEEPING,
    AIRCON_SERVICE
}
