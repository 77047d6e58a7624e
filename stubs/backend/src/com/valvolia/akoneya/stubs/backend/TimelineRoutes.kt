// Stand-in for the app's backend: a user's timeline (profile header, personal info, quote, cover photo).
package com.valvolia.akoneya.stubs.backend

/**
 * newsfeed/api/v1.0/users: a user's profile as the timeline header reads it (name, photo, cover, quote;
 * posts, fans and followings counted from the `posts` and `follows` collections; whether the caller
 * follows them), their personal info (the fields uaa profile/update keeps), and the caller's own quote
 * and cover photo (Base64, stored as an upload and served under static/upload-<id>).
 */
fun timelineRoutes(router: Router) {
    val store = router.store
    val users = store["users"]
    val posts = store["posts"]
    val follows = store["follows"]

    fun user(call: Call) = users.find(call.longVar("id")) ?: throw HttpError(404, "User not found")

    router.get("newsfeed/api/v1.0/users/{id}/profile") { call ->
        val me = call.userId()
        val user = user(call)
        ok(json("userName" to user.str("name"), "userProfile" to user.str("image"), "coverPhoto" to user.str("coverPhoto"),
            "quote" to user.str("quote")?.takeIf { it.isNotEmpty() },
            "totalPost" to posts.where { it.long("userId") == user.id }.size,
            "totalFan" to follows.where { it.long("followId") == user.id }.size,
            "totalFollower" to follows.where { it.long("userId") == user.id }.size,
            "isFollowed" to follows.isFollowing(me, user.id)))
    }

    router.get("newsfeed/api/v1.0/users/{id}/profile/personalInfo") { call ->
        call.userId()
        ok(user(call).pick("gender", "dateOfBirth", "bio", "address"))
    }

    /** An empty quote deletes it. */
    router.put("newsfeed/api/v1.0/users/profile/quote") { call ->
        val user = users.find(call.userId()) ?: throw HttpError(404, "User not found")
        val quote = call.param("quote").orEmpty().trim()
        user.addProperty("quote", quote)
        ok(quote, if (quote.isEmpty()) "Your quote is deleted" else "Your quote is updated")
    }

    router.put("newsfeed/api/v1.0/users/profile/coverPhoto") { call ->
        val user = users.find(call.userId()) ?: throw HttpError(404, "User not found")
        user.addProperty("coverPhoto", store["uploads"].upload(user.id, base64Image(call.required("coverPhoto"))))
        ok(user.str("coverPhoto"), "Your cover photo is updated")
    }
}
