/*
 * Parcelable holder for a notification's user: profile string, display name and numeric ID.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationUserModel(
    val profile: String,
    val name: String,
    val id: Long
) : Parcelable
