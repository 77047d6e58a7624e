// Stand-in for the app's backend: the housekeeping service endpoints (service types, cleaners and companies, packages, orders, comments).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val HOUSEKEEPING = 2L

/** A vendor's own price for one service type, or null when it does not offer it. */
private fun housekeepingPrice(vendor: JsonObject, serviceTypeId: Long): Double? =
    vendor.getAsJsonArray("services").map { it.asJsonObject }
        .firstOrNull { it.long("serviceTypeId") == serviceTypeId }?.get("price")?.asDouble

private fun housekeepingWorksIn(vendor: JsonObject, zoneId: Long, townshipId: Long): Boolean =
    vendor.getAsJsonArray("townships").map { it.asJsonObject }
        .any { it.long("id") == townshipId && it.long("zoneId") == zoneId }

private fun housekeepingTownship(router: Router, id: Long): JsonObject? =
    router.store["housekeepingVendors"].all().flatMap { v -> v.getAsJsonArray("townships").map { it.asJsonObject } }
        .firstOrNull { it.long("id") == id }

/** The caller's own order of the area [category], or 404. */
private fun housekeepingOwnOrder(router: Router, call: Call, category: Long? = null): JsonObject {
    val userId = call.userId()
    return router.store["lifestyleOrders"].find(call.longVar("id"))
        ?.takeIf { it.long("userId") == userId && (category == null || it.long("serviceCategoryId") == category) }
        ?: throw HttpError(404, "Order not found")
}

/** What one point is worth in MMK, as the housekeeping terms say. */
private fun housekeepingPointValue(router: Router): Double =
    router.store.serviceTerms("housekeepingServices")["pricePerPoint"].asDouble

/**
 * The order's total: a freelancer's hourly price for the service times the hours (as the freelancer list prices it),
 * or the company package's price (by the square foot when it has an area); less the value of the points used.
 */
private fun housekeepingTotal(router: Router, order: JsonObject, vendorId: Long): Double {
    val discount = order.long("point") * housekeepingPointValue(router)
    if (order.get("isIndividual")?.asBoolean == true)
        return (router.store["housekeepingVendors"].find(vendorId)?.let { housekeepingPrice(it, order.long("serviceTypeId")) } ?: 0.0) *
            order.long("duration") - discount
    val price = router.store["housekeepingPackages"].where {
        it.long("vendorId") == vendorId && it.long("subServiceCategoryId") == order.long("subServiceCategoryId")
    }.firstOrNull()?.get("price")?.asDouble ?: 0.0
    val area = order.get("squareFeet")?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    return (if (area > 0) price * area else price) - discount
}

/**
 * lifestyle/api/v1.0/housekeepingServices: service types by vendor type, the vendors offering one in a
 * zone/township with their prices, a cleaner's profile, a sub-category's packages in a township, freelancer
 * and company orders and one's order detail; lifestyle/api/v1.0 durations, times and sub-categories. Orders
 * stand in the aircon service's `lifestyleOrders` (serviceCategoryId 2), whose list, cancel and comments
 * AirconRoutes serves for both services.
 */
fun housekeepingRoutes(router: Router) {
    val types = router.store["housekeepingServiceTypes"]
    val vendors = router.store["housekeepingVendors"]
    val packages = router.store["housekeepingPackages"]
    val orders = router.store["lifestyleOrders"]
    
    val users = router.store["users"]
    val base = "lifestyle/api/v1.0/housekeepingServices"

    router.get("$base/vendorTypes/{vendorTypeId}/serviceTypes") { call ->
        call.userId()
        val vendorTypeId = call.longVar("vendorTypeId")
        ok(types.where { it.long("vendorTypeId") == vendorTypeId }
            .map { it.pick("id", "serviceName", "serviceDescription", "serviceDetailDescription", "image", "price") })
    }

    router.get("$base/vendorTypes/{vendorTypeId}/serviceTypes/{serviceTypeId}/vendors") { call ->
        call.userId()
        val vendorTypeId = call.longVar("vendorTypeId")
        val serviceTypeId = call.longVar("serviceTypeId")
        val zoneId = call.requiredLong("zoneId")
        val townshipId = call.requiredLong("townshipId")
        val rows = vendors.where {
            it.long("vendorTypeId") == vendorTypeId && housekeepingPrice(it, serviceTypeId) != null &&
                housekeepingWorksIn(it, zoneId, townshipId)
        }.map { it.pick("id", "name", "profile", "rating", "isVerified").apply { addProperty("price", housekeepingPrice(it, serviceTypeId)) } }
        ok(pageResult(page(rows, call.nextId, 10)))
    }

    router.get("$base/cleanerProfile/{id}") { call ->
        call.userId()
        val vendor = vendors.find(call.longVar("id")) ?: throw HttpError(404, "Cleaner not found")
        val hired = orders.where { it.long("vendorId") == vendor.id && it.long("orderStatus") in 1L..2L }.size
        ok(vendor.pick("id", "name", "profile", "rating", "isVerified", "introduction").apply {
            add("availableTsp", JsonArray().also { a -> vendor.getAsJsonArray("townships").forEach { a.add(it.asJsonObject.pick("id", "name")) } })
            add("history", json("hiredCount" to hired, "joinDate" to vendor.str("joinDate")))
            add("availableService", JsonArray().also { a ->
                vendor.getAsJsonArray("services").map { it.asJsonObject }.forEach { s ->
                    a.add(json("id" to s.long("serviceTypeId"), "serviceName" to types.find(s.long("serviceTypeId"))?.str("serviceName"),
                        "price" to s.get("price")))
                }
            })
        })
    }

    router.get("lifestyle/api/v1.0/seviceCategories/{id}/subServiceCategories") { call ->
        call.userId()
        val categoryId = call.longVar("id")
        ok(router.store["housekeepingSubCategories"].where { it.long("serviceCategoryId") == categoryId }
            .map { it.pick("id", "name", "image", "priceUnit") })
    }

    router.get("$base/subServiceCategories/{id}/packages") { call ->
        call.userId()
        val categoryId = call.longVar("id")
        val zoneId = call.requiredLong("zoneId")
        val townshipId = call.requiredLong("townshipId")
        val rows = packages.where { p ->
            p.long("subServiceCategoryId") == categoryId && vendors.find(p.long("vendorId"))?.let { housekeepingWorksIn(it, zoneId, townshipId) } == true
        }.map { p ->
            val vendor = vendors.find(p.long("vendorId"))!!
            json("id" to p.id, "price" to p.get("price"),
                "serviceType" to types.find(p.long("serviceTypeId"))?.pick("id", "serviceName", "serviceDescription", "serviceDetailDescription"),
                "vendor" to vendor.pick("id", "name", "profile", "rating"))
        }
        ok(pageResult(page(rows, call.nextId, 10)))
    }

    router.get("lifestyle/api/v1.0/durations") { call ->
        call.userId()
        ok(router.store["housekeepingDurations"].all().map { it.long("hours") })
    }

    router.get("lifestyle/api/v1.0/times") { call ->
        call.userId()
        ok(router.store["housekeepingTimes"].all().map { it.pick("from", "to") })
    }

    fun order(call: Call, individual: Boolean): JsonObject {
        val body = call.json
        listOf("desireDate", "desireTime", "address", "phone").forEach {
            if (body.str(it).isNullOrBlank()) throw HttpError(400, "$it is required")
        }
        return json("userId" to call.userId(), "serviceCategoryId" to HOUSEKEEPING, "isIndividual" to individual,
            "serviceTypeId" to body.long("serviceTypeId"), "desireDate" to body.str("desireDate"), "desireTime" to body.str("desireTime"),
            "zoneId" to body.long("zoneId"), "townshipId" to body.long("townshipId"), "address" to body.str("address"),
            "phone" to body.str("phone"), "point" to body.long("point"), "lat" to body.get("addressLatitude"),
            "long" to body.get("addressLongitude"), "orderStatus" to 0, "orderDate" to now(), "hasReviewed" to false)
    }

    fun save(row: JsonObject): Reply {
        // The points used leave the user's wallet, as an aircon order's do (a cancel gives them back).
        router.store.userPoints(row.long("userId")).let { it.addProperty("points", it.long("points") - row.long("point")) }
        val saved = orders.insert(row)
        saved.addProperty("orderCode", "HK-%04d".format(orders.where { it.long("serviceCategoryId") == HOUSEKEEPING }.size))
        return ok("Order ${saved.id} created", "Your order has been placed")
    }

    router.post("$base/orders") { call ->
        val row = order(call, true)
        val body = call.json
        val vendorIds = body.getAsJsonArray("vendorIds")?.map { it.asLong }.orEmpty()
        if (vendorIds.isEmpty() || vendorIds.size > 5) throw HttpError(400, "Choose one to five freelancers")
        if (vendorIds.any { id -> vendors.find(id)?.let { housekeepingPrice(it, row.long("serviceTypeId")) } == null })
            throw HttpError(400, "A chosen freelancer does not offer this service")
        row.add("vendorIds", JsonArray().also { a -> vendorIds.forEach { a.add(it) } })
        row.addProperty("desireTimeTo", body.str("desireTimeTo"))
        row.addProperty("duration", body.long("duration"))
        row.addProperty("note", body.str("note"))
        save(row)
    }

    router.post("$base/company/orders") { call ->
        val row = order(call, false)
        val body = call.json
        if (vendors.find(body.long("vendorId"))?.long("vendorTypeId") != 2L) throw HttpError(400, "No such company")
        row.addProperty("vendorId", body.long("vendorId"))
        row.addProperty("subServiceCategoryId", body.long("subServiceCategoryId"))
        row.addProperty("squareFeet", body.get("squareFeet")?.asDouble ?: 0.0)
        save(row)
    }

    router.get("$base/orders/{id}") { call ->
        val order = housekeepingOwnOrder(router, call, HOUSEKEEPING)
        val result = order.pick("id", "orderCode", "isIndividual", "desireDate", "desireTime", "desireTimeTo", "phone", "address",
            "orderDate", "point", "orderStatus", "duration", "hasReviewed", "squareFeet", "lat", "long")
        result.addProperty("serviceName", types.find(order.long("serviceTypeId"))?.str("serviceName"))
        result.addProperty("rewardPoint", 0)
        result.addProperty("pricePerPoint", housekeepingPointValue(router))
        result.add("zone", router.store["zones"].find(order.long("zoneId"))?.pick("id", "name"))
        result.add("township", housekeepingTownship(router, order.long("townshipId"))?.pick("id", "name"))
        vendors.find(order.long("vendorId"))?.let { v ->
            result.addProperty("totalPrice", housekeepingTotal(router, order, v.id))
            result.add("vendor", v.pick("id", "name", "rating", "phone", "profile").apply {
                addProperty("isVerify", v.get("isVerified").asBoolean)
                addProperty("totalPrice", housekeepingTotal(router, order, v.id))
            })
        }
        result.add("vendorList", JsonArray().also { a ->
            order.getAsJsonArray("vendorIds")?.mapNotNull { vendors.find(it.asLong) }?.forEach { v ->
                a.add(v.pick("id", "name", "rating", "isVerified", "profile").apply { addProperty("totalPrice", housekeepingTotal(router, order, v.id)) })
            }
        })
        if (!order.get("isIndividual").asBoolean) {
            types.find(order.long("serviceTypeId"))?.let { t ->
                result.add("packageDetail", t.pick("id", "serviceName", "serviceDescription", "serviceDetailDescription", "image")
                    .apply { addProperty("serviceCategoryId", order.long("subServiceCategoryId")) })
            }
        }
        ok(result)
    }
}

/** A housekeeping row of the shared lifestyle order list (AirconRoutes serves `lifestyle/api/v1.0/orders`). */
fun housekeepingOrderRow(router: Router, o: JsonObject): JsonObject {
    val vendorId = o.long("vendorId").takeIf { it != 0L }
    return o.pick("id", "orderCode", "desireDate", "desireTime", "orderStatus").apply {
        addProperty("vendorName", vendorId?.let { router.store["housekeepingVendors"].find(it)?.str("name") })
        addProperty("totalPrice", vendorId?.let { housekeepingTotal(router, o, it) })
    }
}
