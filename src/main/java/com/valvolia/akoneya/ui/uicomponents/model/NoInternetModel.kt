/*
 * Carries one read-only message string, compared by value because it is a data class.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class NoInternetModel(
    val message :String,
)
