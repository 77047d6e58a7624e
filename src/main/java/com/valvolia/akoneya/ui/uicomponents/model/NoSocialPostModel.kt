/*
 * Carries one read-only message string; two instances with equal text are equal.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class NoSocialPostModel(
    val message :String
)
