/*
 * Wraps a single read-only message string, with value-based equality and copy.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class ServerErrorModel(
    val message :String,
)
