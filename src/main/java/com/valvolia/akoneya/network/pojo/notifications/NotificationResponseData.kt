/*
 * Holds one notification entry as a user model and a notification model, both mutable and null
 * unless set.
 */
package com.valvolia.akoneya.network.pojo.notifications

import com.valvolia.akoneya.ui.uicomponents.model.notification.NotificationModel
import com.valvolia.akoneya.ui.uicomponents.model.notification.NotificationUserModel

data class NotificationResponseData(
    var user: NotificationUserModel? = null,
    var notification: NotificationModel? = null
)
