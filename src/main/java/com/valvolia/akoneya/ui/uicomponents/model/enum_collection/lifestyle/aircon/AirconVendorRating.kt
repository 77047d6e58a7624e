/*
 * View-type integers for the vendor rating list: header 1, normal row 2, no-data view 3.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.aircon

enum class AirconVendorRating(val viewType: Int) {
    TYPE_HEADER_VIEW(1),
    TYPE_NORMAL_VIEW(2),
    TYPE_NO_DATA_VIEW(3)
}
