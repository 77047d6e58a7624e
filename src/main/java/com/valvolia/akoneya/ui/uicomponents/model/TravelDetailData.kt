/*
 * Holds a title and description, with location optional and null when it is not given.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class TravelDetailData(
        val title :String,
        val location :String?=null,
        val description :String
)
