package com.valvolia.akoneya.vo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The user's profile as the edit screen hands it back in the "user_info" extra. Only an instance
 * with isProfileUpdated true carries the personal info fields.
 */
@Parcelize
data class UserInfoVo(
    val name: String? = null,
    val gender: String? = null,
    val dob: String? = null,
    val bio: String? = null,
    val address: String? = null,
    val profileImage: String? = null,
    val isProfileUpdated: Boolean = false
) : Parcelable
