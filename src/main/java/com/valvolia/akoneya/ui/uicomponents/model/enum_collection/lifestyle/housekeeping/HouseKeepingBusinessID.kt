/*
 * Two constants, each carrying a fixed Long value in serviceId.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping

enum class HouseKeepingBusinessID(val serviceId: Long) {
    FREELANCER(1L),
    COMPANY(2L);
}
