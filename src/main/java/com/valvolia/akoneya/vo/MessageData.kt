package com.valvolia.akoneya.vo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One chat message as the socket sends it (parsed by Gson), plus the display flags the
 * conversation screen sets on it. Parcelable so the last message can go back in the "chat" extra.
 */
@Parcelize
data class MessageData(
    val id: String? = null,
    val senderId: Long = 0,
    val receiverId: Long = 0,
    val message: String? = null,
    val image: String? = null,
    val messageAt: String = "",
    val status: String? = null,
    var isSeen: Boolean = false,
    var friendProfile: String? = null,
    var hideProfile: Boolean = false,
    var hideStatus: Boolean = false,
    var showDate: Boolean = false
) : Parcelable
