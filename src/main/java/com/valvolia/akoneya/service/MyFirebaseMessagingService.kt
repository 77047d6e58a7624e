/*
 * Turns Firebase Cloud Messaging data payloads into system notifications that open a matching
 * detail screen, and forwards refreshed tokens to BackgroundServiceHandler. For each message,
 * onMessageReceived clears the earlier per-message fields and then picks a parse path by whether
 * the payload has a "user" key. Social and shopping payloads fill notification and user, and the
 * rest fill title, body, orderId and lifestyleNotification. Those fields are shared state that the
 * later when-block reads, so parsing must finish before routing begins.
 */
package com.valvolia.akoneya.service

import android.app.NotificationManager
import android.content.Intent
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingItemDetailActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingReviewReplyActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.AirconServiceOrderDetailActivity
import com.valvolia.akoneya.ui.activity.lifestyle.housekeeping.HouseKeepingOrderDetailActivity
import com.valvolia.akoneya.ui.activity.social.SocialCommentReplyActivity
import com.valvolia.akoneya.ui.activity.social.SocialPostDetailActivity
import com.valvolia.akoneya.ui.uicomponents.model.notification.LifeStyleNotification
import com.valvolia.akoneya.ui.uicomponents.model.notification.NotificationModel
import com.valvolia.akoneya.ui.uicomponents.model.notification.NotificationUserModel
import com.valvolia.akoneya.ui.uicomponents.model.notification.OrderModel
import com.valvolia.akoneya.utils.sendNotification
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Per-message state written by the parse helpers and read by the routing in onMessageReceived.
     */
    private var title: String = ""
    private var body: String = ""
    private var orderId: Long = 0
    private var notification: NotificationModel? = null
    private var lifestyleNotification: LifeStyleNotification? = null
    private var user: NotificationUserModel? = null


    /**
     * Fills title, body, orderId and lifestyleNotification in place instead of returning a value.
     * getString and the indexed get throw JSONException when "title", "body", "order" or
     * "notification" is missing.
     */
    private fun getLifeStyleNotification(`object`: JSONObject) {

        title = `object`.getString("title")
        body = `object`.getString("body")

        // Data values are strings, so toString yields the nested JSON text that Gson then parses
        // into an OrderModel.
        val order: OrderModel =
            Gson().fromJson(
                `object`["order"].toString(),
                object : TypeToken<OrderModel>() {}.type
            )
        // With no order id, orderId keeps the 0 set by resetData, and that 0 is passed on as the
        // lifestyle screen's id.
        if (order.id != null) {
            orderId = order.id.toLong()
        }

        lifestyleNotification =
            Gson().fromJson(
                `object`["notification"].toString(),
                object : TypeToken<LifeStyleNotification>() {}.type
            )
    }

    /**
     * Parses the "notification" value as JSON text. A missing key throws before Gson runs.
     */
    private fun getNotification(`object`: JSONObject): NotificationModel {
        return Gson().fromJson(
            `object`["notification"].toString(),
            object : TypeToken<NotificationModel>() {}.type
        )
    }

    /**
     * Same as getNotification, but it reads the "user" value.
     */
    private fun getUserData(`object`: JSONObject): NotificationUserModel {
        return Gson().fromJson(
            `object`["user"].toString(),
            object : TypeToken<NotificationUserModel>() {}.type
        )
    }

    /**
     * Without this, a lifestyle message arriving after a social one would still see the old
     * notification and take a social branch. The user field is not cleared here.
     */
    private fun resetData() {
        orderId = 0
        notification = null
        lifestyleNotification = null
        title = ""
        body = ""
    }

    /**
     * Hands the token to BackgroundServiceHandler as the "token" extra.
     */
    private fun setupBackgroundService(token: String) {
        val intent = Intent(this, BackgroundServiceHandler::class.java)
        intent.putExtra("token", token)
        startService(intent)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        resetData()

        // remoteMessage.data maps strings to strings, so nested objects arrive as JSON text and
        // are parsed again by the helpers.
        val jsonData = JSONObject(remoteMessage.data as Map<*, *>)
        // A "user" key marks a social or shopping payload. Any other payload is treated as
        // lifestyle.
        if (jsonData.has("user")) {
            user = getUserData(jsonData)
            notification = getNotification(jsonData)
        } else {
            getLifeStyleNotification(jsonData)
        }

        // getSystemService can return null, and the cast then throws.
        val notificationManager = ContextCompat.getSystemService(
            applicationContext,
            NotificationManager::class.java
        ) as NotificationManager
        // The broadcast goes out only on the social/shopping path, with notification_data and
        // notification_user attached.
        val broadCastIntent = Intent("com.valvolia.akoneya.notification")
        if (notification != null) {
            broadCastIntent.putExtra("notification_data", notification)
            broadCastIntent.putExtra("notification_user", user)
            sendBroadcast(broadCastIntent)
        }

        // Route by module code: 101 social, 102 shopping; lifestyle 1 aircon service, 2 housekeeping.
        when {
            // Branches are tried in order and only the first match runs. For example, moduleCode
            // 101 with repliedCommentId 55 skips this branch and opens SocialCommentReplyActivity.
            // A null body posts nothing.
            notification?.moduleCode == 101 && notification?.data?.repliedCommentId == null -> {
                notification?.body?.let {
                    notificationManager.sendNotification(
                        applicationContext,
                        "${user?.name} ${notification?.title}",
                        it,
                        user?.profile,
                        SocialPostDetailActivity::class.java,
                        notification?.data?.newsfeedId,
                        null,
                        null,
                        101,
                        notification?.id
                    )
                }
            }
            // A comment reply also passes commentId, in the eighth argument slot.
            notification?.moduleCode == 101 && notification?.data?.repliedCommentId != null -> {
                notification?.body?.let {
                    notificationManager.sendNotification(
                        applicationContext,
                        "${user?.name} ${notification?.title}",
                        it,
                        user?.profile,
                        SocialCommentReplyActivity::class.java,
                        notification?.data?.newsfeedId,
                        null,
                        notification?.data?.commentId,
                        101,
                        notification?.id
                    )
                }
            }
            // Shopping uses shoppingfeedId as the target id instead of newsfeedId.
            notification?.moduleCode == 102 && notification?.data?.repliedReviewId == null -> {
                notification?.body?.let {
                    notificationManager.sendNotification(
                        applicationContext,
                        "${user?.name} ${notification?.title}",
                        it,
                        user?.profile,
                        ShoppingItemDetailActivity::class.java,
                        notification?.data?.shoppingfeedId,
                        null,
                        null,
                        102,
                        notification?.id
                    )
                }
            }
            // A review reply passes reviewId in the seventh slot, where the comment reply passes
            // null.
            notification?.moduleCode == 102 && notification?.data?.repliedReviewId != null -> {
                notification?.body?.let {
                    notificationManager.sendNotification(
                        applicationContext,
                        "${user?.name} ${notification?.title}",
                        it,
                        user?.profile,
                        ShoppingReviewReplyActivity::class.java,
                        notification?.data?.shoppingfeedId,
                        notification?.data?.reviewId,
                        null,
                        102,
                        notification?.id
                    )
                }
            }
            // Lifestyle branches match only when no social or shopping branch did. Their title and
            // body come from the top-level fields, with no user name or profile. A message whose
            // module code matches no branch posts nothing.
            lifestyleNotification?.moduleCode == 1 -> {
                notificationManager.sendNotification(
                    applicationContext,
                    title,
                    body,
                    null,
                    AirconServiceOrderDetailActivity::class.java,
                    orderId,
                    null,
                    null,
                    1,
                    null
                )
            }
            // This branch matches housekeeping orders and takes the same arguments as the aircon
            // branch, apart from its screen and code 2.
            lifestyleNotification?.moduleCode == 2 -> {
                notificationManager.sendNotification(
                    applicationContext,
                    title,
                    body,
                    null,
                    HouseKeepingOrderDetailActivity::class.java,
                    orderId,
                    null,
                    null,
                    2,
                    null
                )
            }
        }
    }

    /**
     * Each refreshed token starts the background service again with the new value.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        setupBackgroundService(token)
    }
}
