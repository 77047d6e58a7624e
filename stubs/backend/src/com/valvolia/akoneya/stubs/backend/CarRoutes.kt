// Stand-in for the app's backend: the car endpoints (car gates and their cities, car types, car rentals).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * lifestyle/api/v1.0: car gates (found by name or by the cities of a trip) with their offices and
 * departures, the gate cities, the car types, and car rentals: the feed, one rental, a user's
 * rentals, the rental search, saved rentals per user, and posting, editing and deleting one's own
 * rentals (multipart, photos served under static/upload-<id>). Lists page 5 at a time.
 */
fun carRoutes(router: Router) {
    val store = router.store
    val gates = store["carGates"]
    val cities = store["carGateCities"]
    val rentals = store["carRentals"]
    val media = store["carRentalMedia"]
    val saves = store["carRentalSaves"]
    val users = store["users"]
    val uploads = store["uploads"]
    val api = "lifestyle/api/v1.0"
    val pageSize = 5

    /** The `{id, name}` of a row of a lookup table (car types, rental types, driving types, currencies). */
    fun named(table: String, id: Long) = store[table].find(id)?.pick("id", "name")

    fun cityName(id: Long) = cities.find(id)?.str("name")

    fun rental(id: Long): JsonObject = rentals.find(id) ?: throw HttpError(404, "Car rental $id not found")

    /** The caller's own rental; another user's is refused. */
    fun ownRental(call: Call, id: Long): JsonObject {
        val userId = call.userId()
        return rental(id).also { if (it.long("userId") != userId) throw HttpError(403, "Not your post") }
    }

    fun photos(rentalId: Long) = media.where { it.long("rentalId") == rentalId }.sortedBy { it.id }

    fun isSaved(rentalId: Long, userId: Long?) = saves.where { it.long("rentalId") == rentalId && it.long("userId") == userId }.isNotEmpty()

    /** A rental as the `CarRentalData` rows of the lists read it. */
    fun listItem(r: JsonObject, userId: Long?) = json(
        "id" to r.id, "clientUserId" to r.long("userId"), "phoneOne" to r.str("phoneOne"), "phoneTwo" to r.str("phoneTwo"),
        "createdAt" to r.str("createdAt"), "isSaved" to isSaved(r.id, userId), "currency" to named("carCurrencies", r.long("currency")),
        "mediaUrl" to photos(r.id).firstOrNull()?.str("url"), "rentalType" to named("carRentalTypes", r.long("rentalType")),
        "duration" to r.str("duration"), "journey" to r.str("journey"), "carType" to named("carTypes", r.long("carType")),
        "otherCarType" to r.str("otherCarType"), "drivingType" to named("carDrivingTypes", r.long("drivingType")),
        "maximumPassenger" to r.long("maxPassenger"), "price" to r.get("price").asDouble, "address" to r.str("address")
    )

    /** A rental as `CarRentalDetailResult` reads it. */
    fun detail(r: JsonObject, userId: Long?): JsonObject = listItem(r, userId).apply {
        remove("mediaUrl")
        val owner = users.find(r.long("userId"))
        add("user", json("id" to r.long("userId"), "name" to owner?.str("name"), "profile" to owner?.str("image")))
        for (field in listOf("description", "agency")) addProperty(field, r.str(field))
        add("mediaList", toJson(photos(r.id).map { it.pick("id", "url") }))
    }

    fun rentalPage(rows: List<JsonObject>, call: Call): Reply {
        val page = page(rows, call.nextId, pageSize)
        return ok(pageResult(Page(page.rows.map { listItem(it, call.session?.userId) }, page.nextId)))
    }

    /** Reads the form fields of a post or an edit into [r]; a missing or wrong field ends the call with 400. */
    fun fill(r: JsonObject, call: Call) {
        fun lookup(field: String, table: String) = call.requiredLong(field).also { named(table, it) ?: throw HttpError(400, "Unknown $field $it") }
        val type = lookup("rentalType", "carRentalTypes")
        val text = if (type == 1L) "duration" else "journey"
        r.addProperty(text, call.required(text))
        r.add(if (type == 1L) "journey" else "duration", null)
        r.addProperty("rentalType", type)
        val carType = lookup("carType", "carTypes")
        r.addProperty("carType", carType)
        r.addProperty("otherCarType", if (carType == store["carTypes"].all().maxOf { it.id }) call.required("otherCarType") else null)
        r.addProperty("drivingType", lookup("drivingType", "carDrivingTypes"))
        r.addProperty("currency", lookup("currency", "carCurrencies"))
        r.addProperty("maxPassenger", call.required("maxPassenger").toIntOrNull()?.takeIf { it > 0 } ?: throw HttpError(400, "Invalid maxPassenger"))
        r.addProperty("price", call.required("price").toDoubleOrNull() ?: throw HttpError(400, "Invalid price"))
        for (field in listOf("description", "agency", "address", "phoneOne")) r.addProperty(field, call.required(field))
        r.addProperty("phoneTwo", call.param("phoneTwo")?.takeIf { it.isNotBlank() })
    }

    /** Keeps the photo parts of the call as uploads of the rental. */
    fun addPhotos(rentalId: Long, call: Call, userId: Long) = call.parts.filter { it.fileName != null && it.bytes.isNotEmpty() }.forEach {
        media.insert(json("rentalId" to rentalId, "url" to uploads.upload(userId, it.bytes)))
    }

    router.get("$api/carGateCities") { ok(json("cities" to cities.all().sortedBy { it.id }.map { it.pick("id", "name") })) }

    router.get("$api/carGates") { call ->
        val name = call.query["name"].orEmpty().trim()
        val trip = listOf("from", "to").mapNotNull { call.query[it]?.toLongOrNull()?.takeIf { id -> id != 0L } }.map { cityName(it) }
        val rows = gates.where { g ->
            g.str("name").orEmpty().contains(name, ignoreCase = true) &&
                trip.all { it in g.getAsJsonArray("availableGateCities").map { c -> c.asString } }
        }
        val page = page(rows, call.nextId, pageSize)
        ok(pageResult(Page(page.rows.map { it.pick("id", "name", "mediaUrl", "availableGateCities") }, page.nextId)))
    }

    router.get("$api/carGates/{carGateId}") { call ->
        val gate = gates.find(call.longVar("carGateId")) ?: throw HttpError(404, "Car gate not found")
        ok(gate.pick("id", "name", "intro", "mediaUrl", "availableGateCities", "offices"))
    }

    router.get("$api/carTypes") { ok(store["carTypes"].all().sortedBy { it.id }.map { it.pick("id", "name") }) }

    router.get("$api/carRentals") { call -> rentalPage(rentals.all(), call) }

    router.get("$api/user/{userId}/carRentals") { call ->
        val userId = call.longVar("userId")
        rentalPage(rentals.where { it.long("userId") == userId }, call)
    }

    router.get("$api/carRentals/{id}") { call -> ok(detail(rental(call.longVar("id")), call.session?.userId)) }

    router.post("$api/carRentalSearch") { call ->
        fun filter(field: String) = call.param(field)?.toLongOrNull()?.takeIf { it != 0L }
        val min = call.param("minPrice")?.toDoubleOrNull()
        val max = call.param("maxPrice")?.toDoubleOrNull()
        val rows = rentals.where { r ->
            listOf("rentalType", "carType", "drivingType", "currency").all { f -> filter(f)?.let { it == r.long(f) } ?: true } &&
                r.get("price").asDouble.let { (min == null || it >= min) && (max == null || it <= max) }
        }
        rentalPage(rows, call)
    }

    router.get("$api/carRentals/{id}/save") { call ->
        val userId = call.userId()
        val rentalId = rental(call.longVar("id")).id
        if (!isSaved(rentalId, userId)) saves.insert(json("userId" to userId, "rentalId" to rentalId))
        ok("Saved", "Saved to your list")
    }

    router.delete("$api/carRentals/savedPosts/{id}") { call ->
        val userId = call.userId()
        val rentalId = call.longVar("id")
        if (!saves.remove { it.long("rentalId") == rentalId && it.long("userId") == userId }) throw HttpError(404, "Not in your saved list")
        ok("Unsaved", "Removed from your saved list")
    }

    router.get("$api/carRentals/save/posts") { call ->
        val userId = call.userId()
        val page = page(saves.where { it.long("userId") == userId && rentals.find(it.long("rentalId")) != null }, call.nextId, pageSize)
        ok(pageResult(Page(page.rows.map { s ->
            listItem(rental(s.long("rentalId")), userId).apply {
                addProperty("id", s.id)
                addProperty("carRentalId", s.long("rentalId"))
            }
        }, page.nextId)))
    }

    router.post("$api/carRentals") { call ->
        val userId = call.userId()
        val r = JsonObject().apply { addProperty("userId", userId) }
        fill(r, call)
        if (call.parts.none { it.fileName != null }) throw HttpError(400, "Add at least one photo")
        r.addProperty("createdAt", now())
        rentals.insert(r)
        addPhotos(r.id, call, userId)
        ok(detail(r, userId), "Your car rental is posted", 201)
    }

    router.post("$api/carRentals/{id}") { call ->
        val r = ownRental(call, call.longVar("id"))
        val deleted = call.form.filterKeys { it.startsWith("deletedMediaIds") }.values.mapNotNull { it.toLongOrNull() }
        if (photos(r.id).count { it.id !in deleted } + call.parts.count { it.fileName != null } == 0) throw HttpError(400, "Keep at least one photo")
        val edited = r.deepCopy().also { fill(it, call) }
        edited.entrySet().forEach { (k, v) -> r.add(k, v) }
        media.remove { it.long("rentalId") == r.id && it.id in deleted }
        addPhotos(r.id, call, r.long("userId"))
        ok(detail(r, r.long("userId")), "Your car rental is updated")
    }

    router.delete("$api/carRentals/{id}") { call ->
        val r = ownRental(call, call.longVar("id"))
        rentals.remove { it.id == r.id }
        saves.remove { it.long("rentalId") == r.id }
        media.remove { it.long("rentalId") == r.id }
        ok("Deleted", "Your car rental is deleted")
    }
}
