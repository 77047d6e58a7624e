// Stand-in for the app's backend: the real-estate endpoints (feed, detail, posts, saved listings, search).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * lifestyle/api/v1.0: building types; the feed, a user's listings and the search (10 a page, each row
 * saved or not for the caller); a listing's detail with its photos and owner; multipart create and
 * update of one's own listings (photos `mediaList[n]`, served under static/upload-<id>; `deletedMediaIds[n]`
 * drops photos); delete; save and unsave; the caller's saved listings. Zones and townships are the
 * directory's (DirectoryRoutes).
 * Every call needs a signed-in user.
 */
fun realEstateRoutes(router: Router) {
    val store = router.store
    val estates = store["realEstates"]
    val saved = store["savedRealEstates"]
    val types = store["buildingTypes"]
    val zones = store["zones"]
    val townships = store["townships"]
    val base = "lifestyle/api/v1.0/"

    fun estate(id: Long): JsonObject = estates.find(id) ?: throw HttpError(404, "Real estate $id not found")

    fun isSaved(id: Long, userId: Long) = saved.where { it.long("realEstateId") == id && it.long("userId") == userId }.isNotEmpty()

    fun named(table: Table, id: Long) = table.find(id)?.pick("id", "name")

    fun sellType(id: Long) = when (id) { 1L -> json("id" to 1, "name" to "For rent"); 2L -> json("id" to 2, "name" to "For sale"); else -> null }

    fun currency(id: Long) = when (id) { 1L -> json("id" to 1, "name" to "MMK"); 2L -> json("id" to 2, "name" to "USD"); else -> null }

    /** A list row as RealEstateData reads it. */
    fun summary(row: JsonObject, userId: Long): JsonObject = row.pick("id", "title", "floor", "totalFloor", "bedRoom",
        "bathRoom", "width", "length", "squareFeet", "price", "phoneOne", "phoneTwo", "createdAt").apply {
        addProperty("clientUserId", row.long("userId"))
        add("zone", named(zones, row.long("zoneId")))
        add("township", named(townships, row.long("townshipId")))
        add("buildingType", named(types, row.long("buildingTypeId")))
        add("sellType", sellType(row.long("sellingType")))
        add("currency", currency(row.long("currency")))
        addProperty("isSaved", isSaved(row.id, userId))
        addProperty("mediaUrl", row.getAsJsonArray("media").firstOrNull()?.asString ?: "")
    }

    fun detail(row: JsonObject, userId: Long): JsonObject = summary(row, userId).apply {
        val user = store["users"].find(row.long("userId"))
        addProperty("address", row.str("address").orEmpty())
        addProperty("description", row.str("description"))
        add("mediaList", JsonArray().apply {
            row.getAsJsonArray("media").forEachIndexed { i, url -> add(json("id" to i + 1, "url" to url.asString)) }
        })
        add("user", json("id" to user?.id, "name" to user?.str("name"), "profile" to user?.str("image")))
    }

    fun pageOf(rows: List<JsonObject>, call: Call, userId: Long): Reply {
        val page = page(rows, call.nextId, 10)
        return ok(pageResult(Page(page.rows.map { summary(it, userId) }, page.nextId)))
    }

    /** The caller's own listing; another user's is refused. */
    fun own(call: Call): JsonObject {
        val row = estate(call.longVar("realEstateId"))
        if (row.long("userId") != call.userId()) throw HttpError(403, "Not your post")
        return row
    }

    /** Writes the multipart fields of a create or update into [row]; title, region, township and types must hold. */
    fun fill(row: JsonObject, call: Call, userId: Long): JsonObject {
        for (field in listOf("title", "phoneOne", "phoneTwo", "address", "description")) row.addProperty(field, call.param(field)?.trim())
        if (row.str("title").isNullOrEmpty()) throw HttpError(400, "title is required")
        for (field in listOf("bedRoom", "bathRoom", "floor", "totalFloor"))
            row.addProperty(field, call.param(field)?.toIntOrNull())
        for (field in listOf("width", "length", "squareFeet", "price"))
            row.addProperty(field, call.param(field)?.toDoubleOrNull())
        val zoneId = zones.find(call.requiredLong("zoneId"))?.id ?: throw HttpError(400, "Unknown region")
        val township = townships.find(call.requiredLong("townshipId"))?.takeIf { it.long("zoneId") == zoneId }
            ?: throw HttpError(400, "Unknown township")
        row.addProperty("zoneId", zoneId)
        row.addProperty("townshipId", township.id)
        row.addProperty("buildingTypeId", types.find(call.requiredLong("buildingTypeId"))?.id ?: throw HttpError(400, "Unknown building type"))
        row.addProperty("sellingType", call.requiredLong("sellingType").takeIf { sellType(it) != null } ?: throw HttpError(400, "Unknown selling type"))
        row.addProperty("currency", call.requiredLong("currency").takeIf { currency(it) != null } ?: throw HttpError(400, "Unknown currency"))
        val media = row.getAsJsonArray("media") ?: JsonArray()
        val dropped = call.form.filterKeys { it.startsWith("deletedMediaIds") }.values.mapNotNull { it.toIntOrNull() }.toSet()
        val kept = JsonArray().apply { media.forEachIndexed { i, url -> if (i + 1 !in dropped) add(url) } }
        call.parts.filter { it.fileName != null && it.name.startsWith("mediaList") && it.bytes.isNotEmpty() }.forEach {
            kept.add(store["uploads"].upload(userId, it.bytes))
        }
        if (kept.size() > 4) throw HttpError(400, "Up to 4 photos")
        row.add("media", kept)
        return row
    }

    router.get("${base}realEstates/building/types") { call ->
        call.userId()
        ok(types.all().sortedBy { it.id }.map { it.pick("id", "name") })
    }

    router.get("${base}realEstates") { call -> val userId = call.userId(); pageOf(estates.all(), call, userId) }

    router.get("${base}user/{userId}/realEstates") { call ->
        val userId = call.userId()
        val owner = call.longVar("userId")
        pageOf(estates.where { it.long("userId") == owner }, call, userId)
    }

    router.get("${base}realEstates/{realEstateId}") { call ->
        val userId = call.userId()
        ok(detail(estate(call.longVar("realEstateId")), userId))
    }

    router.post("${base}realEstates") { call ->
        val userId = call.userId()
        val row = fill(json("userId" to userId), call, userId)
        row.addProperty("createdAt", now())
        ok(detail(estates.insert(row), userId), "Real estate posted", 201)
    }

    router.post("${base}realEstates/{realEstateId}") { call ->
        val row = own(call)
        ok(detail(fill(row, call, row.long("userId")), row.long("userId")), "Real estate updated")
    }

    router.delete("${base}realEstates/{realEstateId}") { call ->
        val row = own(call)
        estates.remove { it.id == row.id }
        saved.remove { it.long("realEstateId") == row.id }
        ok("Deleted", "Post deleted")
    }

    router.get("${base}realEstates/{realEstateId}/save") { call ->
        val userId = call.userId()
        val id = estate(call.longVar("realEstateId")).id
        if (!isSaved(id, userId)) saved.insert(json("userId" to userId, "realEstateId" to id))
        ok("Saved", "Saved")
    }

    router.delete("${base}realEstates/savedPosts/{realEstateId}") { call ->
        val userId = call.userId()
        val id = call.longVar("realEstateId")
        if (!saved.remove { it.long("realEstateId") == id && it.long("userId") == userId }) throw HttpError(404, "Not saved")
        ok("Removed", "Removed from saved")
    }

    router.get("${base}realEstates/save/posts") { call ->
        val userId = call.userId()
        val page = page(saved.where { it.long("userId") == userId && estates.find(it.long("realEstateId")) != null }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { s ->
            summary(estate(s.long("realEstateId")), userId).apply { addProperty("realEstateId", s.long("realEstateId")); addProperty("id", s.id) }
        }, page.nextId)))
    }

    /** Multipart search: each filter that is sent and not 0 / blank narrows the listings. */
    router.post("${base}realEstatesSearch") { call ->
        val userId = call.userId()
        fun id(name: String) = call.param(name)?.toLongOrNull()?.takeIf { it > 0 }
        fun num(name: String) = call.param(name)?.trim()?.toDoubleOrNull()
        fun within(row: JsonObject, field: String, min: String, max: String): Boolean {
            val v = row.get(field)?.takeUnless { it.isJsonNull }?.asDouble ?: return num(min) == null && num(max) == null
            return (num(min)?.let { v >= it } ?: true) && (num(max)?.let { v <= it } ?: true)
        }
        val rows = estates.where { r ->
            listOf("sellingType" to "sellingType", "buildingTypeId" to "buildingTypeId", "zoneId" to "zoneId",
                "townshipId" to "townshipId", "currency" to "currency").all { (p, f) -> id(p)?.let { r.long(f) == it } ?: true } &&
                within(r, "floor", "minFloor", "maxFloor") && within(r, "price", "minPrice", "maxPrice") &&
                within(r, "width", "minWidth", "maxWidth") && within(r, "length", "minLength", "maxLength") &&
                within(r, "squareFeet", "minSquareFeet", "maxSquareFeet")
        }
        pageOf(rows, call, userId)
    }
}
