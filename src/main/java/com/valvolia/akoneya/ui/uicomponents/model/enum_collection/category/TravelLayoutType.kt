/*
 * View-type integers 1 and 2 for the two travel detail row layouts.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category

enum class TravelLayoutType(val viewType: Int) {
    TYPE_DETAIL_DETAIL_NORMAL_VIEW(1),
    TYPE_TRAVEL_DETAIL_PHOTO(2)
}
