/*
 * Enumerates user profile menu entries with no attached values, so only their names and ordinals
 * tell them apart.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class UserProfileOptions{
    MY_TIME_LINE,
    FAN_FOLLOW,
    LANGUAGE,
    ENVELOPE,
    MY_POSTS,
    DELETING_POST,
    CUSTOMER_SERVICE
}
