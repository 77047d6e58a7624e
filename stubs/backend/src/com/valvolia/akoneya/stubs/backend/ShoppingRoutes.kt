// Stand-in for the app's backend: the shopping endpoints (feed, items, reviews and replies, saved products, shops, follows, reports).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * shopping/api/v1.0: the feed searched by product name (10 a page); an item's detail; multipart
 * sell and update of one's own items (files `mediaList[i]`, removed photos `deletedMediaIds[i]`,
 * served under static/upload-<id>); availability and delete; reviews and their replies (one table,
 * a reply names its review in `parentId`) with an optional `media` photo; saved products; shop
 * profiles with work title, a shop's items by status and name, follows and fans; report reasons by
 * type and reports. Every call needs a signed-in user.
 */
fun shoppingRoutes(router: Router) {
    val store = router.store
    val products = store["products"]
    val reviews = store["productReviews"]
    val saved = store["savedProducts"]
    val shops = store["shopProfiles"]
    val follows = store["shopFollows"]
    val reasons = store["shoppingReportReasons"]
    val base = "shopping/api/v1.0"

    fun product(id: Long): JsonObject = products.find(id) ?: throw HttpError(404, "Product $id not found")

    fun user(id: Long): JsonObject {
        val row = store["users"].find(id)
        return json("id" to row?.id, "name" to row?.str("name"), "profile" to row?.str("image"))
    }

    fun isSaved(productId: Long, userId: Long) = saved.where { it.long("productId") == productId && it.long("userId") == userId }.isNotEmpty()

    fun status(row: JsonObject) = if (row.long("available") == 1L) "Available" else "Sold out"

    fun item(row: JsonObject, userId: Long): JsonObject = json(
        "productId" to row.id, "productName" to row.str("name"), "productDetails" to row.str("description"),
        "user" to user(row.long("userId")), "originalPrice" to row.str("price"), "discountPrice" to row.str("discountPrice"),
        "address" to row.str("address"), "note" to row.str("note"), "status" to status(row),
        "isSaved" to isSaved(row.id, userId), "createdAt" to row.str("createdAt"), "mediaList" to row.get("media"),
        "reviewCount" to reviews.where { it.long("productId") == row.id && it.long("parentId") == 0L }.size)

    fun feedPage(rows: List<JsonObject>, call: Call, userId: Long): Reply {
        val page = page(rows, call.nextId, 10)
        return ok(pageResult(Page(page.rows.map { item(it, userId) }, page.nextId)))
    }

    /** The caller's own product; another seller's item is refused. */
    fun ownProduct(id: Long, call: Call): JsonObject {
        val row = product(id)
        if (row.long("userId") != call.userId()) throw HttpError(403, "Not your item")
        return row
    }

    fun upload(call: Call, name: String, userId: Long): String? {
        val file = call.file(name)?.takeIf { it.bytes.isNotEmpty() } ?: return null
        return store["uploads"].upload(userId, file.bytes)
    }

    /** Writes the multipart fields of a sell or update into [row]; a name and a price must hold. */
    fun fill(row: JsonObject, call: Call, userId: Long): JsonObject {
        for ((field, part) in listOf("name" to "name", "description" to "description", "price" to "price",
                "discountPrice" to "discountPrice", "address" to "address", "note" to "note"))
            call.param(part)?.let { row.addProperty(field, it.trim()) }
        if (row.str("name").isNullOrEmpty()) throw HttpError(400, "name is required")
        if (row.str("price").isNullOrEmpty()) throw HttpError(400, "price is required")
        val media = row.getAsJsonArray("media") ?: JsonArray().also { row.add("media", it) }
        val deleted = call.form.filterKeys { it.startsWith("deletedMediaIds") }.values.toSet()
        media.removeAll { it.asJsonObject.str("id") in deleted }
        call.parts.filter { it.name.startsWith("mediaList") && it.fileName != null }.forEach { part ->
            upload(call, part.name, userId)?.let { media.add(json("id" to it.substringAfter("upload-"), "url" to it, "type" to "image")) }
        }
        if (media.size() == 0) throw HttpError(400, "Add a photo")
        return row
    }

    fun reply(row: JsonObject): JsonObject = json("id" to row.id, "user" to user(row.long("userId")),
        "message" to row.str("message"), "mediaUrl" to row.str("mediaUrl"), "reviewedAt" to row.str("createdAt"))

    fun review(row: JsonObject): JsonObject {
        val replies = reviews.where { it.long("parentId") == row.id }
        return json("id" to row.id, "user" to user(row.long("userId")), "productOwnerId" to product(row.long("productId")).long("userId"),
            "message" to row.str("message"), "mediaUrl" to row.str("mediaUrl"), "reviewedAt" to row.str("createdAt"),
            "replyCount" to replies.size, "replies" to replies.sortedByDescending { it.id }.take(1).map(::reply))
    }

    fun addReview(call: Call, productId: Long, parentId: Long): JsonObject {
        val userId = call.userId()
        val message = call.param("message")?.trim().orEmpty()
        val media = upload(call, "media", userId)
        if (message.isEmpty() && media == null) throw HttpError(400, "Write a message or add a photo")
        val row = reviews.insert(json("productId" to productId, "userId" to userId, "parentId" to parentId,
            "message" to message, "mediaUrl" to media, "createdAt" to now()))
        // A review tells the seller; a reply tells the review's writer and the seller, each once.
        val seller = product(productId).long("userId")
        if (parentId == 0L) store.notify(seller, userId, 102, "reviewed your item.", message,
            json("shoppingfeedId" to productId, "reviewId" to row.id, "userId" to userId))
        else {
            val writer = reviews.find(parentId)!!.long("userId")
            val data = json("shoppingfeedId" to productId, "reviewId" to parentId, "repliedReviewId" to row.id, "userId" to userId)
            store.notify(writer, userId, 102, "replied to your review.", message, data)
            if (seller != writer) store.notify(seller, userId, 102, "replied to a review on your item.", message, data)
        }
        return row
    }

    fun ownReview(id: Long, call: Call): JsonObject {
        val row = reviews.find(id) ?: throw HttpError(404, "Review $id not found")
        if (row.long("userId") != call.userId()) throw HttpError(403, "Not your review")
        return row
    }

    fun reasonOf(call: Call, type: String): JsonObject =
        reasons.find(call.requiredLong("reasonId"))?.takeIf { it.str("type") == type } ?: throw HttpError(400, "Choose a reason")

    fun profile(shopId: Long, userId: Long): JsonObject {
        val shop = shops.where { it.long("userId") == shopId }.firstOrNull()
        return json("user" to user(shopId), "workTitle" to shop?.str("workTitle"), "phone" to shop?.str("phone"),
            "address" to shop?.str("address"), "isFollowed" to follows.where { it.long("userId") == userId && it.long("shopId") == shopId }.isNotEmpty(),
            "totalProduct" to products.where { it.long("userId") == shopId }.size,
            "totalFan" to follows.where { it.long("shopId") == shopId }.size)
    }

    router.get("$base/shoppingfeed") { call ->
        val userId = call.userId()
        val name = call.query["productName"]?.trim()?.lowercase().orEmpty()
        feedPage(products.where { it.str("name").orEmpty().lowercase().contains(name) }, call, userId)
    }

    router.get("$base/shoppingfeed/{feedId}") { call -> ok(item(product(call.longVar("feedId")), call.userId())) }

    router.post("$base/shoppingfeed") { call ->
        val userId = call.userId()
        val row = fill(json("userId" to userId, "available" to 1, "createdAt" to now()), call, userId)
        ok(item(products.insert(row), userId), "Item posted", 201)
    }

    router.post("$base/shoppingfeed/update") { call ->
        val row = ownProduct(call.requiredLong("productId"), call)
        ok(item(fill(row, call, row.long("userId")), row.long("userId")), "Item updated")
    }

    router.post("$base/shoppingfeed/change_available_status") { call ->
        val row = ownProduct(call.requiredLong("productId"), call)
        row.addProperty("available", if (call.required("changedStatus") == "1") 1 else 0)
        ok(status(row), "Status changed")
    }

    router.delete("$base/shoppingfeed/{feedId}") { call ->
        val row = ownProduct(call.longVar("feedId"), call)
        products.remove { it.id == row.id }
        saved.remove { it.long("productId") == row.id }
        reviews.remove { it.long("productId") == row.id }
        ok("Deleted", "Item deleted")
    }

    router.get("$base/shoppingfeed/{feedId}/reviews") { call ->
        call.userId()
        val productId = product(call.longVar("feedId")).id
        val page = page(reviews.where { it.long("productId") == productId && it.long("parentId") == 0L }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map(::review), page.nextId)))
    }

    router.post("$base/shoppingfeed/{feedId}/review") { call ->
        val productId = product(call.longVar("feedId")).id
        ok(json("review" to review(addReview(call, productId, 0))), "Review posted", 201)
    }

    router.put("$base/shoppingfeed/{feedId}/review") { call ->
        val row = ownReview(call.requiredLong("reviewId"), call)
        row.addProperty("message", call.required("message").trim())
        ok(json("review" to review(row)), "Review updated")
    }

    router.delete("$base/shoppingfeed/{feedId}/review/{reviewId}") { call ->
        // The seller may remove reviews and replies on their own item as well as the writer.
        val row = reviews.find(call.longVar("reviewId"))?.takeIf { products.find(it.long("productId"))?.long("userId") == call.userId() }
            ?: ownReview(call.longVar("reviewId"), call)
        reviews.remove { it.id == row.id || it.long("parentId") == row.id }
        ok("Deleted", "Review deleted")
    }

    router.get("$base/shoppingfeed/{feedId}/review/{reviewId}") { call ->
        call.userId()
        ok(review(reviews.find(call.longVar("reviewId")) ?: throw HttpError(404, "Review not found")))
    }

    router.get("$base/shoppingfeed/{feedId}/review/{reviewId}/reply") { call ->
        call.userId()
        val reviewId = call.longVar("reviewId")
        val page = page(reviews.where { it.long("parentId") == reviewId }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map(::reply), page.nextId)))
    }

    router.post("$base/shoppingfeed/{feedId}/review/{reviewId}/reply") { call ->
        val head = reviews.find(call.longVar("reviewId"))?.takeIf { it.long("parentId") == 0L } ?: throw HttpError(404, "Review not found")
        ok(json("review" to reply(addReview(call, head.long("productId"), head.id))), "Reply posted", 201)
    }

    router.get("$base/savedProduct") { call ->
        val userId = call.userId()
        val page = page(saved.where { it.long("userId") == userId && products.find(it.long("productId")) != null }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { s ->
            val row = product(s.long("productId"))
            json("id" to s.id, "productId" to row.id, "productName" to row.str("name"), "user" to user(row.long("userId")),
                "originalPrice" to row.str("price"), "discountPrice" to row.str("discountPrice"), "status" to status(row),
                "mediaUrl" to row.getAsJsonArray("media").firstOrNull()?.asJsonObject?.str("url"), "createdAt" to row.str("createdAt"))
        }, page.nextId)))
    }

    router.post("$base/savedProduct") { call ->
        val userId = call.userId()
        val productId = product(call.requiredLong("productId")).id
        if (!isSaved(productId, userId)) saved.insert(json("userId" to userId, "productId" to productId))
        ok("Saved", "Product saved")
    }

    router.delete("$base/savedProduct/{productId}") { call ->
        val userId = call.userId()
        val productId = call.longVar("productId")
        if (!saved.remove { it.long("productId") == productId && it.long("userId") == userId }) throw HttpError(404, "Product $productId is not saved")
        ok("Removed", "Product removed from saved products")
    }

    router.get("$base/reportReasons") { call ->
        call.userId()
        val type = call.query["type"] ?: "post"
        ok(json("reportReasons" to reasons.where { it.str("type") == type }.sortedBy { it.id }.map { it.pick("id", "name") }))
    }

    router.post("$base/shoppingfeed/{postId}/report") { call ->
        val userId = call.userId()
        val productId = product(call.longVar("postId")).id
        store["shoppingReports"].insert(json("userId" to userId, "productId" to productId, "reasonId" to reasonOf(call, "post").id))
        ok("Reported", "Thank you for your report")
    }

    router.post("$base/users/{userId}/report") { call ->
        val userId = call.userId()
        val shopId = store["users"].find(call.longVar("userId"))?.id ?: throw HttpError(404, "No such shop")
        store["shoppingReports"].insert(json("userId" to userId, "shopId" to shopId, "reasonId" to reasonOf(call, "profile").id))
        ok("Reported", "Thank you for your report")
    }

    router.get("$base/users/{userId}/profile") { call ->
        val shopId = store["users"].find(call.longVar("userId"))?.id ?: throw HttpError(404, "No such shop")
        ok(profile(shopId, call.userId()))
    }

    router.get("$base/users/{userId}/shoppingfeed") { call ->
        val userId = call.userId()
        val shopId = call.longVar("userId")
        val status = call.query["availableStatus"].orEmpty()
        val name = call.query["name"]?.trim()?.lowercase().orEmpty()
        feedPage(products.where {
            it.long("userId") == shopId && (status.isEmpty() || it.long("available").toString() == status) &&
                it.str("name").orEmpty().lowercase().contains(name)
        }, call, userId)
    }

    router.get("$base/users/{userId}/fans") { call ->
        val userId = call.userId()
        val page = page(follows.where { it.long("shopId") == call.longVar("userId") }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { f ->
            val fan = f.long("userId")
            json("id" to f.id, "user" to user(fan),
                "isFollowByMe" to follows.where { it.long("userId") == userId && it.long("shopId") == fan }.isNotEmpty())
        }, page.nextId)))
    }

    router.get("$base/follow/user/{userId}") { call ->
        val userId = call.userId()
        val shopId = store["users"].find(call.longVar("userId"))?.id ?: throw HttpError(404, "No such shop")
        if (shopId == userId) throw HttpError(400, "You cannot follow yourself")
        if (follows.where { it.long("userId") == userId && it.long("shopId") == shopId }.isEmpty())
            follows.insert(json("userId" to userId, "shopId" to shopId))
        ok(json("isFollowed" to true), "Followed")
    }

    router.get("$base/unfollow/user/{userId}") { call ->
        val userId = call.userId()
        val shopId = call.longVar("userId")
        follows.remove { it.long("userId") == userId && it.long("shopId") == shopId }
        ok(json("isFollowed" to false), "Unfollowed")
    }

    router.put("$base/users/profile/workTitle") { call ->
        val userId = call.userId()
        val shop = shops.where { it.long("userId") == userId }.firstOrNull() ?: shops.insert(json("userId" to userId))
        // An empty title clears it: the answer's result is then null, as the shop timeline reads it.
        shop.add("workTitle", toJson(call.param("workTitle")?.trim()?.ifEmpty { null }))
        ok(shop.str("workTitle"), "Work title saved")
    }
}
