// Stand-in for the app's backend: a user's fans and followings, and reports of a profile.
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * newsfeed/api/v1.0: a user's fans (`user/{userId}/fans`) and the people they follow
 * (`user/{userId}/followings`) from the `follows` collection (`userId` follows `followId`) that
 * follow / unfollow keep, newest first, 10 a page, filtered by `searchValue` in the name, each row
 * marked followed or not by the caller; and a report of a profile (`users/{userId}/report`, form
 * `reasonId` of a reason of type profile).
 */
fun followRoutes(router: Router) {
    val store = router.store
    val users = store["users"]
    val follows = store["follows"]

    /** The page of [rows] whose person ([key] of each row) has [call]'s `searchValue` in their name. */
    fun people(call: Call, rows: List<JsonObject>, key: String): Reply {
        val me = call.userId()
        val search = call.query["searchValue"]?.trim()?.lowercase().orEmpty()
        val found = rows.filter { users.find(it.long(key))?.str("name").orEmpty().lowercase().contains(search) }
        val page = page(found, call.nextId, 10)
        return ok(pageResult(Page(page.rows.map { row ->
            val user = users.find(row.long(key))!!
            json("userId" to user.id, "userName" to user.str("name"), "userProfile" to user.str("image"),
                "isFollowByMe" to follows.isFollowing(me, user.id))
        }, page.nextId)))
    }

    router.get("newsfeed/api/v1.0/user/{userId}/fans") { call ->
        val owner = call.longVar("userId")
        people(call, follows.where { it.long("followId") == owner }, "userId")
    }

    router.get("newsfeed/api/v1.0/user/{userId}/followings") { call ->
        val owner = call.longVar("userId")
        people(call, follows.where { it.long("userId") == owner }, "followId")
    }

    router.post("newsfeed/api/v1.0/users/{userId}/report") { call ->
        val me = call.userId()
        val profile = users.find(call.longVar("userId"))?.id ?: throw HttpError(404, "User not found")
        if (profile == me) throw HttpError(400, "You can't report yourself")
        val reasonId = call.requiredLong("reasonId")
        store["reportReasons"].find(reasonId)?.takeIf { it.str("type") == "profile" } ?: throw HttpError(400, "Choose a reason")
        store["profileReports"].remove { it.long("profileId") == profile && it.long("userId") == me }
        store["profileReports"].insert(json("profileId" to profile, "userId" to me, "reasonId" to reasonId))
        ok("Reported", "Thanks, the profile is reported")
    }
}
