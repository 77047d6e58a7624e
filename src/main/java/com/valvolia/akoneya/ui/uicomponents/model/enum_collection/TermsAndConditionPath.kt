/*
 * Maps each service kind, aircon or housekeeping, to its terms and conditions path string.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class TermsAndConditionPath(val path:String) {
    AIRCON("airConServices"),
    HOUSEKEEPING("housekeepingServices")
}
