/*
 * Bundles a read-only integer image, a title string and a UserProfileOptions value, all fixed
 * after construction.
 */
package com.valvolia.akoneya.ui.uicomponents.model

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.UserProfileOptions

data class UserSettingModel(
    val settingImage :Int,
    val settingTitle :String,
    val userProfileOptions: UserProfileOptions
)
