/*
 * View-type integers that separate the timeline header row (1) from normal rows (2).
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle

enum class LifeStyleTimeline(val viewType: Int) {
    TYPE_HEADER_VIEW(1),
    TYPE_NORMAL_VIEW(2)
}
