// Stand-in for the app's backend: the news endpoints (categories, lists, detail, likes, comments).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The server's time in the form the app parses ("yyyy-MM-dd HH:mm:ss"). */
fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())

/**
 * news/api/v1.0: categories with the slider images, news by category (0 is every category), the
 * detail of one news item with related news, likes and comments. Lists page 10 at a time.
 */
fun newsRoutes(router: Router) {
    val store = router.store
    val news = store["news"]
    val comments = store["newsComments"]
    val likes = store["newsLikes"]
    val users = store["users"]

    fun newsItem(id: Long): JsonObject = news.find(id) ?: throw HttpError(404, "News $id not found")

    fun listItem(row: JsonObject) = row.pick("id", "mediaLogo", "title", "thumbnailImage", "mediaPublishDate")

    fun reactions(postId: Long) = json(
        "like" to likes.where { it.long("postId") == postId }.size,
        "comment" to comments.where { it.long("postId") == postId }.size
    )

    fun isLiked(postId: Long, userId: Long?) = likes.where { it.long("postId") == postId && it.long("userId") == userId }.isNotEmpty()

    /** The comment the caller names, which must be the caller's own. */
    fun ownComment(call: Call): JsonObject {
        val userId = call.userId()
        val postId = call.requiredLong("postId")
        val comment = comments.find(call.requiredLong("commentId"))?.takeIf { it.long("postId") == postId }
            ?: throw HttpError(404, "Comment not found")
        if (comment.long("userId") != userId) throw HttpError(403, "Not your comment")
        return comment
    }

    router.get("news/api/v1.0/category") {
        ok(json(
            "categories" to store["newsCategories"].all().sortedBy { it.id }.map { it.pick("id", "categoryName") },
            "images" to store["sliderImages"].all().map { it.pick("id", "imageUrl") }
        ))
    }

    router.get("news/api/v1.0/category/{categoryId}/news") { call ->
        val categoryId = call.longVar("categoryId")
        if (store["newsCategories"].find(categoryId) == null) throw HttpError(404, "Category $categoryId not found")
        val rows = if (categoryId == 0L) news.all() else news.where { it.long("categoryId") == categoryId }
        val page = page(rows, call.nextId, 10)
        ok(pageResult(Page(page.rows.map(::listItem), page.nextId)))
    }

    router.get("news/api/v1.0/news/{postId}") { call ->
        val row = newsItem(call.longVar("postId"))
        val counts = reactions(row.id)
        val current = row.pick("mediaName", "mediaLogo", "title", "description", "content", "thumbnailImage", "mediaPublishDate").apply {
            addProperty("link", "static/news/${row.id}")
            add("likeCount", counts["like"])
            add("commentCount", counts["comment"])
            addProperty("isLiked", isLiked(row.id, call.session?.userId))
        }
        val related = news.where { it.long("categoryId") == row.long("categoryId") && it.id != row.id }
            .sortedByDescending { it.id }.take(5).map(::listItem)
        ok(json("relatedPost" to related, "currentPost" to current))
    }

    router.get("news/api/v1.0/news/{postId}/comments") { call ->
        val postId = newsItem(call.longVar("postId")).id
        val page = page(comments.where { it.long("postId") == postId }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { c ->
            val user = users.find(c.long("userId"))
            json("id" to c.id, "clientUserId" to c.long("userId"), "clientName" to user?.str("name"),
                "clientImage" to user?.str("image"), "comment" to c.str("comment"), "commentedAt" to c.str("commentedAt"))
        }, page.nextId)))
    }

    router.post("news/api/v1.0/news/like_or_unlike") { call ->
        val userId = call.userId()
        val postId = newsItem(call.requiredLong("postId")).id
        val like = call.required("likeStatus").toBoolean()
        likes.remove { it.long("postId") == postId && it.long("userId") == userId }
        if (like) likes.insert(json("postId" to postId, "userId" to userId))
        ok(json("isLiked" to like, "reactionCount" to reactions(postId)), if (like) "Liked" else "Unliked")
    }

    router.post("news/api/v1.0/news/comment") { call ->
        val userId = call.userId()
        val postId = newsItem(call.requiredLong("postId")).id
        comments.insert(json("postId" to postId, "userId" to userId, "comment" to call.required("comment"), "commentedAt" to now()))
        ok(json("reactionCount" to reactions(postId)), "Comment added", 201)
    }

    router.put("news/api/v1.0/news/comment") { call ->
        val comment = ownComment(call)
        comment.addProperty("comment", call.required("comment"))
        ok(json("reactionCount" to reactions(comment.long("postId"))), "Comment updated")
    }

    router.delete("news/api/v1.0/news/comment") { call ->
        val comment = ownComment(call)
        comments.remove { it.id == comment.id }
        ok(json("reactionCount" to reactions(comment.long("postId"))), "Comment deleted")
    }

    // The "view website" page of a news item.
    router.get("static/news/{postId}") { call ->
        val row = newsItem(call.longVar("postId"))
        val html = "<html><body><h1>${row.str("title")}</h1>${row.str("content").orEmpty()}</body></html>"
        Reply(200, bytes = html.toByteArray(), type = "text/html; charset=utf-8")
    }
}
