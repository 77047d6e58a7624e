// Stand-in for the app's backend: the directory endpoints (business directory, zones and townships, public holidays,
// postal codes, food and travel blogs with saved blogs per user).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * directory/api/v1.0: directory categories, their subcategories and the services listed under one by zone, township
 * and name; zones and townships; the holidays of a year; postal codes by zone and township; food blogs (by title and
 * category) and travel blogs (by title and zone) with their details in the `Content-Language` the app sends, and the
 * signed-in user's saved blogs. Lists page in id order; a blog's `isSaved` is the caller's own.
 */
fun directoryRoutes(router: Router) {
    val store = router.store
    val categories = store["directoryCategories"]
    val subCategories = store["directorySubCategories"]
    val services = store["directoryServices"]
    val zones = store["zones"]
    val townships = store["townships"]
    val foodBlogs = store["foodBlogs"]
    val travelBlogs = store["travelBlogs"]
    val savedFood = store["savedFoodBlogs"]
    val savedTravel = store["savedTravelBlogs"]

    /** Rows in id order from the cursor (0 is the first page); the next cursor is the id of the next page's first row. */
    fun pageUp(rows: List<JsonObject>, cursor: Long, size: Int): Page {
        val from = rows.sortedBy { it.id }.filter { cursor == 0L || it.id >= cursor }
        return Page(from.take(size), from.getOrNull(size)?.id)
    }

    /** A field in the caller's language: a seed value may be one text or texts by language ("en" the default). */
    fun text(row: JsonObject, name: String, call: Call): String? {
        val value = row.get(name)?.takeUnless { it.isJsonNull } ?: return null
        if (!value.isJsonObject) return value.asString
        val texts = value.asJsonObject
        return (texts.get(call.header("Content-Language") ?: "en") ?: texts.get("en"))?.asString
    }

    fun idName(row: JsonObject, call: Call) = json("id" to row.id, "name" to text(row, "name", call))

    fun servicesOf(subId: Long) = services.where { it.long("subCategoryId") == subId }

    fun gallery(row: JsonObject): JsonArray = JsonArray().also { a ->
        row.getAsJsonArray("media")?.forEachIndexed { i, url -> a.add(json("id" to "${row.id}-$i", "url" to url.asString, "type" to "image")) }
    }

    fun isSaved(saved: Table, blogId: Long, call: Call) =
        call.session?.let { s -> saved.where { it.long("userId") == s.userId && it.long("blogId") == blogId }.isNotEmpty() } ?: false

    /** GET [savePath] saves the blog that [find] gives for the caller in [saved]; DELETE [unsavePath] takes it out. */
    fun saveRoutes(kind: String, savePath: String, unsavePath: String, saved: Table, find: (Long) -> JsonObject) {
        router.get(savePath) { call ->
            val userId = call.userId()
            val blogId = find(call.longVar("blogId")).id
            if (isSaved(saved, blogId, call)) throw HttpError(409, "$kind is already saved")
            saved.insert(json("userId" to userId, "blogId" to blogId))
            ok("Saved", "$kind saved")
        }
        router.delete(unsavePath) { call ->
            val userId = call.userId()
            val blogId = call.longVar("blogId")
            if (!saved.remove { it.long("userId") == userId && it.long("blogId") == blogId }) throw HttpError(404, "$kind is not saved")
            ok("Removed", "$kind removed from saved list")
        }
    }

    router.get("directory/api/v1.0/categories") { call ->
        val page = pageUp(categories.all(), call.nextId, 8)
        ok(json("categories" to page.rows.map { c ->
            c.pick("id", "name", "logo", "primaryColor", "secondaryColor").apply {
                addProperty("name", text(c, "name", call))
                addProperty("totalContent", subCategories.where { it.long("categoryId") == c.id }.sumOf { servicesOf(it.id).size })
            }
        }, "pagination" to json("nextId" to page.nextId)))
    }

    router.get("directory/api/v1.0/categories/{categoryId}/subCategories") { call ->
        val categoryId = call.longVar("categoryId")
        if (categories.find(categoryId) == null) throw HttpError(404, "Category $categoryId not found")
        val page = pageUp(subCategories.where { it.long("categoryId") == categoryId }, call.nextId, 8)
        ok(json("subCategories" to page.rows.map { idName(it, call).apply { addProperty("totalContent", servicesOf(it.id).size) } },
            "pagination" to json("nextId" to page.nextId)))
    }

    router.get("directory/api/v1.0/subcategories/{subCategoryId}/services") { call ->
        val zoneId = call.query["zoneId"]?.toLongOrNull() ?: 0
        val townshipId = call.query["townshipId"]?.toLongOrNull() ?: 0
        val name = call.query["name"].orEmpty().trim()
        val rows = servicesOf(call.longVar("subCategoryId")).filter {
            (zoneId == 0L || it.long("zoneId") == zoneId) && (townshipId == 0L || it.long("townshipId") == townshipId) &&
                text(it, "name", call).orEmpty().contains(name, ignoreCase = true)
        }
        val page = pageUp(rows, call.nextId, 5)
        ok(json("resultCount" to rows.size, "data" to page.rows.map { s ->
            json("id" to s.id, "name" to text(s, "name", call), "address" to text(s, "address", call), "phones" to s.get("phones"))
        }, "pagination" to json("nextId" to page.nextId)))
    }

    router.get("directory/api/v1.0/zones") { call ->
        ok(json("zones" to zones.all().sortedBy { it.id }.map { idName(it, call) }))
    }

    router.get("directory/api/v1.0/zones/{zoneId}/townships") { call ->
        val zoneId = call.longVar("zoneId")
        if (zones.find(zoneId) == null) throw HttpError(404, "Zone $zoneId not found")
        ok(json("townships" to townships.where { it.long("zoneId") == zoneId }.sortedBy { it.id }.map { idName(it, call) }))
    }

    // A holiday of one year has its "date"; one kept every year has its "monthDay".
    router.get("directory/api/v1.0/holidays") { call ->
        val year = call.required("year").toIntOrNull() ?: throw HttpError(400, "Invalid year")
        val holidays = store["holidays"].all().mapNotNull { h ->
            val date = h.str("monthDay")?.let { "$year-$it" } ?: h.str("date")?.takeIf { it.startsWith("$year-") }
            date?.let { json("date" to it, "description" to text(h, "description", call)) }
        }.sortedBy { it["date"].asString }
        ok(json("holidays" to holidays))
    }

    router.get("directory/api/v1.0/postalCodes") { call ->
        val zoneId = call.requiredLong("zoneId")
        val township = call.query["township"].orEmpty().trim()
        val rows = store["postalCodes"].where { it.long("zoneId") == zoneId && text(it, "township", call).orEmpty().contains(township, ignoreCase = true) }
        val page = pageUp(rows, call.nextId, 8)
        ok(json("data" to page.rows.map { p ->
            json("township" to text(p, "township", call), "area" to text(p, "area", call), "postalCode" to p.long("postalCode"))
        }, "pagination" to json("nextId" to page.nextId)))
    }

    // Food blogs

    fun foodCategory(row: JsonObject, call: Call) = store["foodCategories"].find(row.long("categoryId"))?.let { idName(it, call) }

    fun foodItem(row: JsonObject, call: Call) = json("id" to row.id, "title" to text(row, "title", call),
        "category" to foodCategory(row, call), "mediaUrl" to row.str("photo"), "isSaved" to isSaved(savedFood, row.id, call))

    fun foodBlog(id: Long) = foodBlogs.find(id) ?: throw HttpError(404, "Food blog $id not found")

    router.get("directory/api/v1.0/foodBlogs/categories") { call ->
        ok(json("data" to store["foodCategories"].all().sortedBy { it.id }.map { idName(it, call) }))
    }

    router.get("directory/api/v1.0/foodBlogs") { call ->
        val title = call.query["title"].orEmpty().trim()
        val categoryId = call.query["categoryId"]?.toLongOrNull() ?: 0
        val rows = foodBlogs.where {
            (categoryId == 0L || it.long("categoryId") == categoryId) && text(it, "title", call).orEmpty().contains(title, ignoreCase = true)
        }
        val page = pageUp(rows, call.nextId, 4)
        ok(pageResult(Page(page.rows.map { foodItem(it, call) }, page.nextId)))
    }

    router.get("directory/api/v1.0/foodBlogs/{id}") { call ->
        val row = foodBlog(call.longVar("id"))
        ok(foodItem(row, call).apply {
            addProperty("photo", row.str("photo"))
            listOf("ingredient", "direction", "note", "credit").forEach { addProperty(it, text(row, it, call)) }
            add("mediaList", gallery(row))
        })
    }

    saveRoutes("Food blog", "directory/api/v1.0/foodBlogs/{blogId}/save", "directory/api/v1.0/savedFoodBlogs/{blogId}", savedFood, ::foodBlog)

    router.get("directory/api/v1.0/savedFoodBlogs") { call ->
        val userId = call.userId()
        val page = pageUp(savedFood.where { it.long("userId") == userId }, call.nextId, 4)
        ok(pageResult(Page(page.rows.mapNotNull { s ->
            foodBlogs.find(s.long("blogId"))?.let { foodItem(it, call).apply { addProperty("id", s.id); addProperty("foodBlogId", it.id) } }
        }, page.nextId)))
    }

    // Travel blogs: a blog's location is its zone

    fun travelItem(row: JsonObject, call: Call) = json("id" to row.id, "title" to text(row, "title", call),
        "location" to zones.find(row.long("zoneId"))?.let { text(it, "name", call) }, "photo" to row.str("photo"),
        "isSaved" to isSaved(savedTravel, row.id, call))

    fun travelBlog(id: Long) = travelBlogs.find(id) ?: throw HttpError(404, "Travel blog $id not found")

    router.get("directory/api/v1.0/travelBlogs") { call ->
        val title = call.query["title"].orEmpty().trim()
        val zoneId = call.query["location"]?.toLongOrNull() ?: 0
        val rows = travelBlogs.where {
            (zoneId == 0L || it.long("zoneId") == zoneId) && text(it, "title", call).orEmpty().contains(title, ignoreCase = true)
        }
        val page = pageUp(rows, call.nextId, 4)
        ok(pageResult(Page(page.rows.map { travelItem(it, call) }, page.nextId)))
    }

    router.get("directory/api/v1.0/travelBlogs/{id}") { call ->
        val row = travelBlog(call.longVar("id"))
        ok(travelItem(row, call).apply {
            listOf("overView", "history", "checkInPoint", "credit").forEach { addProperty(it, text(row, it, call)) }
            add("mediaList", gallery(row))
        })
    }

    saveRoutes("Travel blog", "directory/api/v1.0/travelBlogs/{blogId}/save", "directory/api/v1.0/savedTravelBlog/{blogId}", savedTravel, ::travelBlog)

    router.get("directory/api/v1.0/savedTravelBlog") { call ->
        val userId = call.userId()
        val page = pageUp(savedTravel.where { it.long("userId") == userId }, call.nextId, 4)
        ok(pageResult(Page(page.rows.mapNotNull { s ->
            travelBlogs.find(s.long("blogId"))?.let {
                travelItem(it, call).apply { remove("id"); remove("isSaved"); addProperty("savedBlogId", s.id); addProperty("blogId", it.id) }
            }
        }, page.nextId)))
    }
}
