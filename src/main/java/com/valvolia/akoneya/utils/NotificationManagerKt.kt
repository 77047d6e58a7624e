/*
 * Posts a heads-up notification that opens a given activity, with extras chosen by the
 * notification type. The extension builds the intent, wraps it in a PendingIntent, then fetches an
 * optional large image through Glide. On Android 8.0 and above it also makes sure the channel
 * exists before posting. Because the image load blocks, the caller must run it off the main
 * thread.
 */
@file:JvmName("NotificationManagerKt")

package com.valvolia.akoneya.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.valvolia.akoneya.R
import java.util.concurrent.ExecutionException

fun NotificationManager.sendNotification(
        applicationContext: Context,
        title: String,
        messageBody: String,
        imageUrl: String? = null,
        activityClass: Class<*>,
        id: Long? = null,
        reviewId: Long? = null,
        commentId: Long? = null,
        type: Int,
        notiId: Long?
) {
    val contentIntent = Intent(applicationContext, activityClass)
    // Type 101 carries a post and a comment id, and types 1 and 2 carry an order id. Any other
    // type carries id under both shopping_post_id and post_id, plus the review id.
    when (type) {
        101 -> {
            contentIntent.putExtra("post_id", id)
            contentIntent.putExtra("comment_id", commentId)
        }
        1, 2 -> {
            contentIntent.putExtra("order_id", id)
        }
        else -> {
            contentIntent.putExtra("shopping_post_id", id)
            contentIntent.putExtra("post_id", id)
            contentIntent.putExtra("review_id", reviewId)
        }
    }

    // These two extras are added for every type, so the target activity can tell it was opened
    // from a notification and which notification opened it.
    contentIntent.putExtra("open_from_noti", true)
    contentIntent.putExtra("noti_id", notiId)

    // Request code 1 is shared, so FLAG_UPDATE_CURRENT replaces the extras of any earlier pending
    // intent with the new ones; the flags also make the intent immutable.
    val contentPendingIntent = PendingIntent.getActivity(
            applicationContext,
            1,
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )


    // submit().get() blocks the calling thread until Glide finishes. A failed load that surfaces
    // as ExecutionException yields null, and the notification is then posted without a large icon.
    val bitmap = if (imageUrl != null) {
        try {
        Glide
                .with(applicationContext)
                .asBitmap()
                .load(imageUrl)
                .error(R.drawable.ic_profile)
                .submit()
                .get()
        } catch (e: ExecutionException) {
            null
        }
    } else null

    // Notification channels are required on Android 8.0 and above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // The channel is created on every call. Creating a channel whose id already exists does
        // not reset settings the user has changed.
        val name = applicationContext.getString(R.string.notification_channel_name)
        val description = applicationContext.getString(R.string.notification_channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(
                applicationContext.getString(R.string.notification_channel_id), name, importance
        )
        channel.description = description

        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    // The two branches differ only in setLargeIcon, because the builder is given the bitmap only
    // when one was loaded.
    if (bitmap != null) {
        val builder = NotificationCompat.Builder(
                applicationContext,
                applicationContext.getString(R.string.notification_channel_id)
        )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        // The notification id is fixed at 1, so each new notification replaces the one currently
        // shown.
        notify(1, builder.build())
    } else {
        val builder = NotificationCompat.Builder(
                applicationContext,
                applicationContext.getString(R.string.notification_channel_id)
        )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        notify(1, builder.build())
    }


}
