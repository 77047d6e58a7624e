// Stand-in for the app's backend: the newsfeed notification endpoints (a user's notifications, marking one read).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * Tells [toUserId] that [fromUserId] did something to what is theirs (liked or commented on a post,
 * replied to a comment, reviewed an item, replied to a review or to one on their item). [moduleCode]
 * is 101 for social and 102 for shopping; [data] holds the ids the app opens it with (newsfeedId,
 * commentId, repliedCommentId, shoppingfeedId, reviewId, repliedReviewId, userId). One's own actions
 * tell no one. Returns the new notification, or null when none was made.
 */
fun Store.notify(toUserId: Long, fromUserId: Long, moduleCode: Int, title: String, body: String, data: JsonObject): JsonObject? {
    if (toUserId == fromUserId) return null
    return this["notifications"].insert(json("userId" to toUserId, "fromUserId" to fromUserId, "moduleCode" to moduleCode,
        "title" to title, "body" to body, "data" to data, "createdAt" to now(), "isRead" to false))
}

/**
 * newsfeed/api/v1.0/notifications: the caller's notifications newest first, 10 a page, each with the
 * user who caused it; notifications/{id}/read marks one of the caller's own read.
 */
fun notificationRoutes(router: Router) {
    val notifications = router.store["notifications"]
    val users = router.store["users"]

    router.get("newsfeed/api/v1.0/notifications") { call ->
        val userId = call.userId()
        val page = page(notifications.where { it.long("userId") == userId }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { row ->
            val from = users.find(row.long("fromUserId"))
            json("user" to json("id" to from?.id, "name" to from?.str("name"), "profile" to from?.str("image")),
                "notification" to row.pick("id", "moduleCode", "title", "body", "data", "createdAt", "isRead"))
        }, page.nextId)))
    }

    router.put("newsfeed/api/v1.0/notifications/{id}/read") { call ->
        val userId = call.userId()
        val row = notifications.find(call.longVar("id"))?.takeIf { it.long("userId") == userId }
            ?: throw HttpError(404, "Notification not found")
        row.addProperty("isRead", true)
        ok("Notification ${row.id} read", "Marked as read")
    }
}
