/*
 * Holds one mutable message string; equals, hashCode and copy come from the data class.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class NoDataModel(
    var message :String
)
