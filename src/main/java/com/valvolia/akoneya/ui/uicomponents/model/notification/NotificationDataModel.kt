/*
 * Carries seven optional Long ids and flattens them into a Parcel. writeToParcel writes each id in
 * declaration order as an int flag, followed by the long when the id is present.
 * CREATOR.createFromParcel reads the same flag-and-value pairs back, in that order, into the
 * constructor's positional arguments. Writes and reads must stay in lockstep, because adding,
 * removing or reordering a field on one side shifts every later read.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

import android.os.Parcel
import android.os.Parcelable

data class NotificationDataModel(
    val repliedCommentId: Long?,
    val commentId: Long?,
    val userId: Long?,
    val newsfeedId: Long?,
    val reviewId: Long?,
    val shoppingfeedId: Long?,
    val repliedReviewId: Long?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NotificationDataModel> {
        override fun createFromParcel(`in`: Parcel): NotificationDataModel {
            // Kotlin evaluates arguments left to right, so each flag is read together with its own
            // long before the next argument starts. For example, the flags and values 0, 1, 42
            // give a null repliedCommentId and a commentId of 42.
            return NotificationDataModel(
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null,
                if (`in`.readInt() != 0) `in`.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<NotificationDataModel?> {
            return arrayOfNulls(size)
        }
    }

    // Each nullable id is written as a presence flag followed by the value itself
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        repliedCommentId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        commentId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        userId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        newsfeedId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        reviewId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        shoppingfeedId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        repliedReviewId?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
