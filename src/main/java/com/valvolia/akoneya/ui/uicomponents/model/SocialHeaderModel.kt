/*
 * Holds one read-only url string, compared by value because it is a data class.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class SocialHeaderModel(
    val url :String
)
