/*
 * Carries a user name and a profile value, both plain strings.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class LifeStyleHeader(val userName: String, val userProfile: String)
