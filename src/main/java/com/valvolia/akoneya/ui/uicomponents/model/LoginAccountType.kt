/*
 * Three login account kinds: email, phone and an invalid marker.
 */
package com.valvolia.akoneya.ui.uicomponents.model

enum class LoginAccountType {
    LOGIN_TYPE_EMAIL,
    LOGIN_TYPE_PHONE,
    LOGIN_TYPE_INVALID
}
