// Stand-in for the app's backend: the social feed endpoints (posts, photos, likes, comments, replies, shares, reports, follows).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * newsfeed/api/v1.0: the feed (every post, newest first, 10 a page), one post, today's popular posts,
 * creating, editing, deleting and sharing posts, likes and who liked, comments and their replies
 * (a reply is a comment with a `parentId`), reports and follows. Uploaded photos are Base64, stored
 * as uploads and served back under static/upload-<id>. Seed posts give their age in `minutesAgo`.
 */
/** Whether [userId] follows [followId] in the `follows` collection. */
fun Table.isFollowing(userId: Long, followId: Long) = where { it.long("userId") == userId && it.long("followId") == followId }.isNotEmpty()

fun socialRoutes(router: Router) {
    val store = router.store
    val users = store["users"]
    val uploads = store["uploads"]
    val posts = store["posts"]
    val media = store["postMedia"]
    val likes = store["postLikes"]
    val comments = store["postComments"]
    val commentLikes = store["commentLikes"]
    val reports = store["postReports"]
    val follows = store["follows"]
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    posts.all().filter { it.has("minutesAgo") }.forEach {
        it.addProperty("newsfeedTime", format.format(Date(System.currentTimeMillis() - it.long("minutesAgo") * 60000)))
        it.remove("minutesAgo")
    }

    fun post(id: Long): JsonObject = posts.find(id) ?: throw HttpError(404, "This post is not available")

    fun ownPost(call: Call, id: Long): JsonObject =
        post(id).also { if (it.long("userId") != call.userId()) throw HttpError(403, "Not your post") }

    fun comment(postId: Long, id: Long): JsonObject =
        comments.find(id)?.takeIf { it.long("postId") == postId } ?: throw HttpError(404, "This comment is not available")

    fun ownComment(call: Call, postId: Long, id: Long): JsonObject =
        comment(postId, id).also { if (it.long("userId") != call.userId()) throw HttpError(403, "Not your comment") }

    /** Stores the Base64 images of a `mediaList`/`media` array; answers their static paths. */
    fun store(call: Call, field: String, userId: Long): List<String> =
        call.json.getAsJsonArray(field)?.map { it.asJsonObject.str("data") }.orEmpty().filterNotNull().map { uploads.upload(userId, base64Image(it)) }

    /** A photo of a post; it joins its owner's gallery too. */
    fun addMedia(post: JsonObject, url: String) {
        media.insert(json("postId" to post.id, "url" to url))
        store["galleryPhotos"].insert(json("userId" to post.long("userId"), "url" to url, "type" to "image"))
    }

    fun mediaOf(postId: Long) = media.where { it.long("postId") == postId }.sortedBy { it.id }
        .map { json("id" to it.id.toString(), "url" to it.str("url"), "type" to "image") }

    fun topComments(postId: Long) = comments.where { it.long("postId") == postId && it.long("parentId") == 0L }

    fun counts(postId: Long) = json("like" to likes.where { it.long("postId") == postId }.size, "comment" to comments.where { it.long("postId") == postId }.size)

    fun liked(table: Table, key: String, id: Long, userId: Long) =
        table.where { it.long(key) == id && it.long("userId") == userId }.isNotEmpty()

    /** A comment or reply as CommentList / ReplyResult read it. */
    fun commentJson(c: JsonObject, userId: Long): JsonObject {
        val user = users.find(c.long("userId"))
        val replies = comments.where { it.long("parentId") == c.id }
        return json("userId" to c.long("userId"), "userName" to user?.str("name"), "userProfile" to user?.str("image"),
            "postOwnerId" to posts.find(c.long("postId"))?.long("userId"), "commentId" to c.id, "message" to c.str("message"),
            "media" to c.str("mediaUrl")?.let { json("id" to c.id.toString(), "url" to it, "type" to "image") },
            "commentedAt" to c.str("commentedAt"), "replyCount" to replies.size,
            "replies" to replies.sortedByDescending { it.id }.take(1).map { commentJson(it, userId) },
            "likeCount" to commentLikes.where { it.long("commentId") == c.id }.size,
            "isLiked" to liked(commentLikes, "commentId", c.id, userId))
    }

    /** The fields a post and an original post share. */
    fun postFields(p: JsonObject, userId: Long): JsonObject {
        val user = users.find(p.long("userId"))
        return json("newsfeedId" to p.id, "userId" to p.long("userId"), "userName" to user?.str("name"),
            "userProfile" to user?.str("image"), "content" to p.str("content"), "privacy" to (p.str("privacy") ?: "public"),
            "newsfeedTime" to p.str("newsfeedTime"), "mediaList" to mediaOf(p.id), "isLiked" to liked(likes, "postId", p.id, userId),
            "likeCount" to counts(p.id)["like"], "commentCount" to counts(p.id)["comment"],
            "sharedNewsfeedId" to p.get("sharedPostId")?.takeUnless { it.isJsonNull }?.asLong)
    }

    /** A post as SocialData reads it: a share carries its original (null once the original is deleted). */
    fun postJson(p: JsonObject, userId: Long): JsonObject = postFields(p, userId).apply {
        add("commentList", toJson(topComments(p.id).sortedByDescending { it.id }.take(2).map { commentJson(it, userId) }))
        val original = p.get("sharedPostId")?.takeUnless { it.isJsonNull }?.asLong?.let { posts.find(it) }
        add("originalNewsfeed", toJson(original?.let { postFields(it, userId) }))
    }

    /** Who liked: rows of [table] with [key] = [id], newest first by the like's id. */
    fun likeList(call: Call, table: Table, key: String, id: Long): Reply {
        val userId = call.userId()
        val rows = table.where { it.long(key) == id }
        val page = page(rows, call.nextId, 10)
        val people = page.rows.mapNotNull { users.find(it.long("userId")) }.map { u ->
            json("userId" to u.id, "userName" to u.str("name"), "userProfile" to u.str("image"),
                "isFollowByMe" to follows.isFollowing(userId, u.id))
        }
        return ok(json("likeCount" to rows.size, "likedUsers" to people, "pagination" to json("nextId" to page.nextId)))
    }

    router.get("newsfeed/api/v1.0/newsfeed") { call ->
        val userId = call.userId()
        val page = page(posts.all(), call.nextId, 10)
        ok(pageResult(Page(page.rows.map { postJson(it, userId) }, page.nextId)))
    }

    // One user's posts and shares, for their timeline.
    router.get("newsfeed/api/v1.0/users/{userId}/newsfeed") { call ->
        val userId = call.userId()
        val page = page(posts.where { it.long("userId") == call.longVar("userId") }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { postJson(it, userId) }, page.nextId)))
    }

    router.get("newsfeed/api/v1.0/newsfeed/today/popular") { call ->
        val userId = call.userId()
        // The last 24 hours, so that the seeded posts (minutes before the start) stay in it after midnight.
        val since = format.format(Date(System.currentTimeMillis() - 24 * 3600 * 1000L))
        ok(posts.where { (it.str("newsfeedTime") ?: "") >= since && likes.where { l -> l.long("postId") == it.id }.isNotEmpty() }
            .map { postJson(it, userId) }.sortedByDescending { it.long("likeCount") }.take(10).map {
                json("newsfeedId" to it.long("newsfeedId"), "likeCount" to it.long("likeCount"), "content" to it.str("content"),
                    "media" to it.getAsJsonArray("mediaList").firstOrNull()?.asJsonObject?.str("url"),
                    "userName" to it.str("userName"), "userProfile" to it.str("userProfile"))
            })
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}") { call -> ok(postJson(post(call.longVar("postId")), call.userId())) }

    router.post("newsfeed/api/v1.0/newsfeed") { call ->
        val userId = call.userId()
        val urls = store(call, "mediaList", userId)
        val content = call.param("content").orEmpty().trim()
        if (content.isEmpty() && urls.isEmpty()) throw HttpError(400, "Write something or add a photo")
        val row = posts.insert(json("userId" to userId, "content" to content, "privacy" to (call.param("privacy") ?: "public"),
            "newsfeedTime" to now(), "sharedPostId" to null))
        urls.forEach { addMedia(row, it) }
        ok(postJson(row, userId), "Your post is uploaded", 201)
    }

    router.put("newsfeed/api/v1.0/newsfeed") { call ->
        val row = ownPost(call, call.requiredLong("newsfeedId"))
        val deleted = call.json.getAsJsonArray("deletedMediaIds")?.map { it.asLong }.orEmpty()
        media.remove { it.long("postId") == row.id && it.id in deleted }
        store(call, "mediaList", row.long("userId")).forEach { addMedia(row, it) }
        row.addProperty("content", call.param("content").orEmpty().trim())
        call.param("privacy")?.takeIf { it.isNotEmpty() }?.let { row.addProperty("privacy", it) }
        ok(postJson(row, row.long("userId")), "Your post is updated")
    }

    router.delete("newsfeed/api/v1.0/newsfeed/{postId}") { call ->
        val row = ownPost(call, call.longVar("postId"))
        posts.remove { it.id == row.id }
        media.remove { it.long("postId") == row.id }
        likes.remove { it.long("postId") == row.id }
        comments.remove { it.long("postId") == row.id }
        ok("Deleted", "Your post is deleted")
    }

    router.post("newsfeed/api/v1.0/newsfeed/share") { call ->
        val userId = call.userId()
        val target = post(call.requiredLong("newsfeedId"))
        val originalId = target.get("sharedPostId")?.takeUnless { it.isJsonNull }?.asLong ?: target.id
        post(originalId)
        val row = posts.insert(json("userId" to userId, "content" to call.param("content").orEmpty().trim(),
            "privacy" to (call.param("privacy") ?: "public"), "newsfeedTime" to now(), "sharedPostId" to originalId))
        ok(postJson(row, userId), "The post is shared", 201)
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/change_like_unlike") { call ->
        val userId = call.userId()
        val postId = post(call.longVar("postId")).id
        val like = !liked(likes, "postId", postId, userId)
        if (like) likes.insert(json("postId" to postId, "userId" to userId)).also {
            val p = posts.find(postId)!!
            store.notify(p.long("userId"), userId, 101, "liked your post.", p.str("content").orEmpty().take(60),
                json("newsfeedId" to postId, "userId" to userId))
        }
        else likes.remove { it.long("postId") == postId && it.long("userId") == userId }
        ok(json("isLiked" to like, "reactionCount" to counts(postId)), if (like) "Liked" else "Unliked")
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/like") { call ->
        likeList(call, likes, "postId", post(call.longVar("postId")).id)
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/like") { call ->
        likeList(call, commentLikes, "commentId", comment(call.longVar("postId"), call.longVar("commentId")).id)
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/comment") { call ->
        val userId = call.userId()
        val page = page(topComments(post(call.longVar("postId")).id), call.nextId, 10)
        ok(json("comment" to page.rows.map { commentJson(it, userId) }, "pagination" to json("nextId" to page.nextId)))
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}") { call ->
        ok(commentJson(comment(call.longVar("postId"), call.longVar("commentId")), call.userId()))
    }

    /** A comment ([parentId] 0) or a reply: text and/or one photo. */
    fun addComment(call: Call, parentId: Long): JsonObject {
        val userId = call.userId()
        val postId = post(call.longVar("postId")).id
        val url = store(call, "media", userId).firstOrNull()
        val message = call.param("message").orEmpty().trim()
        if (message.isEmpty() && url == null) throw HttpError(400, "Write a comment or add a photo")
        val row = comments.insert(json("postId" to postId, "parentId" to parentId, "userId" to userId, "message" to message,
            "mediaUrl" to url, "commentedAt" to now()))
        if (parentId == 0L) store.notify(posts.find(postId)!!.long("userId"), userId, 101, "commented on your post.", message,
            json("newsfeedId" to postId, "commentId" to row.id, "userId" to userId))
        else store.notify(comments.find(parentId)!!.long("userId"), userId, 101, "replied to your comment.", message,
            json("newsfeedId" to postId, "commentId" to parentId, "repliedCommentId" to row.id, "userId" to userId))
        return commentJson(row, userId)
    }

    router.post("newsfeed/api/v1.0/newsfeed/{postId}/comment") { call -> ok(json("comment" to addComment(call, 0)), "Comment added", 201) }

    router.put("newsfeed/api/v1.0/newsfeed/{postId}/comment") { call ->
        val row = ownComment(call, call.longVar("postId"), call.requiredLong("commentId"))
        row.addProperty("message", call.required("message"))
        ok(json("comment" to commentJson(row, row.long("userId"))), "Comment updated")
    }

    router.delete("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}") { call ->
        val row = ownComment(call, call.longVar("postId"), call.longVar("commentId"))
        comments.remove { it.id == row.id || it.long("parentId") == row.id }
        ok(json("commentCount" to counts(row.long("postId"))["comment"]), "Comment deleted")
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/change_like_unlike") { call ->
        val userId = call.userId()
        val id = comment(call.longVar("postId"), call.longVar("commentId")).id
        val like = !liked(commentLikes, "commentId", id, userId)
        if (like) commentLikes.insert(json("commentId" to id, "userId" to userId))
        else commentLikes.remove { it.long("commentId") == id && it.long("userId") == userId }
        ok(json("isLiked" to like, "likeCount" to commentLikes.where { it.long("commentId") == id }.size))
    }

    router.get("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/reply") { call ->
        val userId = call.userId()
        val head = comment(call.longVar("postId"), call.longVar("commentId"))
        val page = page(comments.where { it.long("parentId") == head.id }, call.nextId, 10)
        ok(json("comment" to page.rows.map { commentJson(it, userId) }, "pagination" to json("nextId" to page.nextId)))
    }

    router.post("newsfeed/api/v1.0/newsfeed/{postId}/comment/{commentId}/reply") { call ->
        val head = comment(call.longVar("postId"), call.longVar("commentId"))
        ok(json("comment" to addComment(call, head.id)), "Reply added", 201)
    }

    router.get("newsfeed/api/v1.0/reportReasons") { call ->
        call.userId()
        val type = call.required("type")
        ok(json("reportReasons" to store["reportReasons"].where { it.str("type") == type }.map { it.pick("id", "name") }))
    }

    router.post("newsfeed/api/v1.0/newsfeed/{postId}/report") { call ->
        val userId = call.userId()
        val postId = post(call.longVar("postId")).id
        val reasonId = call.requiredLong("reasonId")
        store["reportReasons"].find(reasonId)?.takeIf { it.str("type") == "newsfeed" } ?: throw HttpError(400, "Choose a reason")
        reports.remove { it.long("postId") == postId && it.long("userId") == userId }
        reports.insert(json("postId" to postId, "userId" to userId, "reasonId" to reasonId))
        ok("Reported", "Thanks, the post is reported")
    }

    for (action in listOf("follow", "unfollow")) router.get("newsfeed/api/v1.0/$action/user/{userId}") { call ->
        val userId = call.userId()
        val other = users.find(call.longVar("userId"))?.id ?: throw HttpError(404, "User not found")
        if (other == userId) throw HttpError(400, "You can't follow yourself")
        follows.remove { it.long("userId") == userId && it.long("followId") == other }
        if (action == "follow") follows.insert(json("userId" to userId, "followId" to other))
        ok(json("isFollowed" to (action == "follow")), if (action == "follow") "Followed" else "Unfollowed")
    }
}
