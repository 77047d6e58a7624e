// Stand-in for the app's backend: the aircon service endpoints (service types, aircon types and powers, vendors, reviews, orders, comments, terms and points); its form's zones and townships are DirectoryRoutes'.
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.roundToInt

/** A service's terms (its text and what one point is worth in MMK). */
fun Store.serviceTerms(service: String): JsonObject = this["serviceTerms"].where { it.str("service") == service }.firstOrNull()
    ?: throw HttpError(404, "No terms for $service")

/** The user's points, a row made with none on first use. */
fun Store.userPoints(userId: Long): JsonObject = this["userPoints"].where { it.long("userId") == userId }.firstOrNull()
    ?: this["userPoints"].insert(json("userId" to userId, "points" to 0))

/**
 * lifestyle/api/v1.0 for the aircon service: the set-up lists, vendors serving a township (with the
 * rating their reviews give), a vendor's reviews, the caller's orders by service category with their
 * items, candidate or assigned vendor, status (0 pending, 1 in progress, 2 done, 3 rejected,
 * 4 cancelled), points and comments, a service's terms with the caller's points. Lists page 10 at a time.
 */
fun airconRoutes(router: Router) {
    val store = router.store
    val serviceTypes = store["airconServiceTypes"]
    val airconTypes = store["airconTypes"]
    val powers = store["airconPowers"]
    val vendors = store["airconVendors"]
    val reviews = store["vendorReviews"]
    val orders = store["lifestyleOrders"]
    val comments = store["lifestyleComments"]
    val users = store["users"]
    val api = "lifestyle/api/v1.0"

    fun setUp(row: JsonObject?) = row?.pick("id", "name")

    fun rating(vendorId: Long): Int =
        reviews.where { it.long("vendorId") == vendorId }.map { it.long("rating") }.average().takeIf { !it.isNaN() }?.roundToInt() ?: 0

    fun vendorCard(id: Long): JsonObject? = vendors.find(id)?.let {
        it.pick("id", "name", "eta", "manPower", "vehicleNumber", "phone").apply { addProperty("rating", rating(id)) }
    }

    fun itemPrice(item: JsonObject): Double =
        (serviceTypes.find(item.long("serviceTypeId"))?.get("price")?.asDouble ?: 0.0) * item.long("quantity")

    fun totalPrice(order: JsonObject): Double =
        order.getAsJsonArray("details").sumOf { itemPrice(it.asJsonObject) } - order["pointDiscount"].asDouble

    /** The caller's own order of that id. */
    fun ownOrder(call: Call, name: String = "orderId"): JsonObject {
        val userId = call.userId()
        return orders.find(call.longVar(name))?.takeIf { it.long("userId") == userId }
            ?: throw HttpError(404, "Order not found")
    }

    router.get("$api/airConServices/serviceTypes") { ok(serviceTypes.all().map { it.pick("id", "serviceName", "price") }) }
    router.get("$api/airConServices/airConTypes") { ok(airconTypes.all().map { setUp(it) }) }
    router.get("$api/airConServices/airConPowers") { ok(powers.all().map { setUp(it) }) }

    router.get("$api/airConServices/vendors") { call ->
        call.userId()
        val township = call.requiredLong("townshipId")
        val name = call.query["name"].orEmpty().trim()
        val rows = vendors.where { v -> v.getAsJsonArray("townshipIds").any { it.asLong == township } && v.str("name")!!.contains(name, true) }
        val page = page(rows, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { it.pick("id", "name").apply { addProperty("rating", rating(it.id)) } }, page.nextId)))
    }

    router.get("$api/vendors/{vendorId}/reviews") { call ->
        val vendorId = call.longVar("vendorId")
        if (vendors.find(vendorId) == null) throw HttpError(404, "Vendor not found")
        val page = page(reviews.where { it.long("vendorId") == vendorId }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { r ->
            val user = users.find(r.long("userId"))
            r.pick("id", "rating", "comment", "reviewedTime").apply {
                add("reviewedCustomer", json("id" to user?.id, "name" to user?.str("name"), "profile" to user?.str("image")))
            }
        }, page.nextId)))
    }

    router.get("$api/{serviceName}/terms") { call ->
        val terms = store.serviceTerms(call.vars.getValue("serviceName"))
        ok(json("termsAndConditions" to terms.str("termsAndConditions"), "pricePerPoint" to terms["pricePerPoint"].asDouble,
            "totalPoint" to store.userPoints(call.userId()).long("points")))
    }

    router.get("$api/orders") { call ->
        val userId = call.userId()
        val category = call.requiredLong("serviceCategoryId")
        val page = page(orders.where { it.long("userId") == userId && it.long("serviceCategoryId") == category }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { o ->
            if (category == 2L) housekeepingOrderRow(router, o) else o.pick("id", "orderCode", "desireDate", "desireTime", "orderStatus").apply {
                addProperty("vendorName", vendors.find(o.long("vendorId"))?.str("name"))
                addProperty("totalPrice", totalPrice(o))
            }
        }, page.nextId)))
    }

    router.post("$api/airConServices/orders") { call ->
        val userId = call.userId()
        val body = call.json
        val township = store["townships"].find(body["townshipId"]?.asLong ?: 0)
            ?.takeIf { it.long("zoneId") == body["zoneId"]?.asLong } ?: throw HttpError(400, "Choose a region and township")
        val vendorIds = body.getAsJsonArray("vendorIds") ?: JsonArray()
        if (vendorIds.isEmpty) throw HttpError(400, "Choose at least one vendor")
        if (vendorIds.any { id -> vendors.find(id.asLong)?.getAsJsonArray("townshipIds")?.any { it.asLong == township.id } != true })
            throw HttpError(400, "A chosen vendor does not serve this township")
        val items = body.getAsJsonArray("details")?.takeIf { !it.isEmpty } ?: throw HttpError(400, "Add at least one item")
        val details = JsonArray().apply {
            items.forEachIndexed { i, e ->
                val item = e.asJsonObject
                val quantity = item["quantity"]?.asLong ?: 0
                if (serviceTypes.find(item.long("serviceTypeId")) == null || airconTypes.find(item.long("airconTypeId")) == null ||
                    powers.find(item.long("airconPowerId")) == null || quantity < 1) throw HttpError(400, "Item ${i + 1} is not complete")
                add(json("id" to i + 1, "serviceTypeId" to item.long("serviceTypeId"), "airconTypeId" to item.long("airconTypeId"),
                    "airconPowerId" to item.long("airconPowerId"), "quantity" to quantity, "note" to item.str("note")))
            }
        }
        val point = body["point"]?.asLong ?: 0
        val wallet = store.userPoints(userId)
        if (point < 0 || point > wallet.long("points")) throw HttpError(400, "Not enough points")
        for (field in listOf("desireDate", "desireTime", "phone", "address")) if (body.str(field).isNullOrBlank()) throw HttpError(400, "$field is required")
        wallet.addProperty("points", wallet.long("points") - point)
        val order = orders.insert(json("serviceCategoryId" to 1, "userId" to userId, "vendorIds" to vendorIds, "vendorId" to null,
            "desireDate" to body.str("desireDate"), "desireTime" to body.str("desireTime")!!.let { if (it.length == 5) "$it:00" else it },
            "phone" to body.str("phone"), "address" to body.str("address"), "zoneId" to township.long("zoneId"), "townshipId" to township.id,
            "point" to point, "pointDiscount" to point * store.serviceTerms("airConServices")["pricePerPoint"].asDouble, "rewardPoint" to 0,
            "orderStatus" to 0, "hasReviewed" to false, "submitOrderDate" to now(),
            "lat" to body["addressLatitude"]?.asDouble, "long" to body["addressLongitude"]?.asDouble, "details" to details))
        order.addProperty("orderCode", "AC-%04d".format(orders.where { it.long("serviceCategoryId") == 1L }.size))
        ok(order.str("orderCode"), "Your order was sent", 201)
    }

    router.get("$api/airConServices/orders/{orderId}") { call ->
        val o = ownOrder(call)
        ok(o.pick("id", "vendorId", "orderCode", "desireDate", "desireTime", "phone", "address", "submitOrderDate", "rewardPoint",
            "orderStatus", "hasReviewed", "lat", "long").apply {
            add("details", JsonArray().apply {
                o.getAsJsonArray("details").forEach { e ->
                    val item = e.asJsonObject
                    add(item.pick("id", "note", "quantity").apply {
                        addProperty("totalPrice", itemPrice(item))
                        add("airConType", setUp(airconTypes.find(item.long("airconTypeId"))))
                        add("airConPower", setUp(powers.find(item.long("airconPowerId"))))
                        addProperty("serviceTypeName", serviceTypes.find(item.long("serviceTypeId"))?.str("serviceName"))
                    })
                }
            })
            addProperty("totalPrice", totalPrice(o))
            addProperty("pointDiscount", o["pointDiscount"].asDouble)
            add("vendor", vendorCard(o.long("vendorId")))
            add("vendorList", toJson(o.getAsJsonArray("vendorIds").mapNotNull { vendorCard(it.asLong) }))
            add("zone", setUp(store["zones"].find(o.long("zoneId"))))
            add("township", setUp(store["townships"].find(o.long("townshipId"))))
        })
    }

    router.post("$api/orders/{orderId}/cancel") { call ->
        val order = ownOrder(call)
        if (order.long("orderStatus") != 0L) throw HttpError(400, "Only a pending order can be cancelled")
        order.addProperty("orderStatus", 4)
        store.userPoints(order.long("userId")).let { it.addProperty("points", it.long("points") + order.long("point")) }
        ok("Cancelled", "Your order was cancelled")
    }

    router.post("$api/orders/{orderId}/review") { call ->
        val order = ownOrder(call)
        if (order.long("orderStatus") != 2L || order.long("vendorId") == 0L) throw HttpError(400, "Only a done order can be reviewed")
        if (order["hasReviewed"].asBoolean) throw HttpError(409, "This order was reviewed already")
        val rating = call.requiredLong("rating").takeIf { it in 1..5 } ?: throw HttpError(400, "Give a rating from 1 to 5")
        reviews.insert(json("vendorId" to order.long("vendorId"), "userId" to order.long("userId"), "orderId" to order.id,
            "rating" to rating, "comment" to call.param("comment"), "reviewedTime" to now()))
        order.addProperty("hasReviewed", true)
        ok("Reviewed", "Thank you for your review", 201)
    }

    fun ownComment(call: Call): JsonObject {
        val order = ownOrder(call, "postId")
        return comments.find(call.longVar("commentId"))?.takeIf { it.long("orderId") == order.id && it.long("userId") == order.long("userId") }
            ?: throw HttpError(404, "Comment not found")
    }

    router.get("$api/orders/{orderId}/comments") { call ->
        val order = ownOrder(call)
        ok(comments.where { it.long("orderId") == order.id }.sortedBy { it.id }.map { c ->
            val user = users.find(c.long("userId"))
            c.pick("id", "comment", "createdAt").apply { add("user", json("id" to user?.id, "name" to user?.str("name"), "profile" to user?.str("image"))) }
        })
    }

    router.post("$api/orders/{postId}/comments") { call ->
        val order = ownOrder(call, "postId")
        comments.insert(json("orderId" to order.id, "userId" to order.long("userId"), "comment" to call.required("comment"), "createdAt" to now()))
        ok("Commented", "Comment added", 201)
    }

    router.put("$api/orders/{postId}/comments/{commentId}") { call ->
        ownComment(call).addProperty("comment", call.required("comment"))
        ok("Updated", "Comment updated")
    }

    router.delete("$api/orders/{postId}/comments/{commentId}") { call ->
        val comment = ownComment(call)
        comments.remove { it.id == comment.id }
        ok("Deleted", "Comment deleted")
    }
}
