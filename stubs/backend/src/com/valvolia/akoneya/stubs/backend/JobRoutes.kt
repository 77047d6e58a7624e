// Stand-in for the app's backend: the jobs board endpoints (feed, detail, posts, saved jobs, reports).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * job/api/v1.0: locations, job types and report reasons; the feed filtered by title, location and
 * type (10 a page, each row saved or not for the caller); a job's detail with its poster; multipart
 * create and update of one's own posts (an optional `photo` file, served under static/upload-<id>);
 * delete; save and unsave; the caller's saved jobs; reports. Every call but the three lists needs a
 * signed-in user.
 */
fun jobRoutes(router: Router) {
    val store = router.store
    val jobs = store["jobs"]
    val saved = store["savedJobs"]
    val locations = store["jobLocations"]
    val types = store["jobTypes"]
    val reasons = store["jobReportReasons"]

    fun job(id: Long): JsonObject = jobs.find(id) ?: throw HttpError(404, "Job $id not found")

    fun isSaved(jobId: Long, userId: Long) = saved.where { it.long("jobId") == jobId && it.long("userId") == userId }.isNotEmpty()

    fun locationName(row: JsonObject) = locations.find(row.long("locationId"))?.str("name")

    /** The caller's own job; another user's post is refused. */
    fun ownJob(call: Call): JsonObject {
        val row = job(call.longVar("jobId"))
        if (row.long("userId") != call.userId()) throw HttpError(403, "Not your job post")
        return row
    }

    fun detail(row: JsonObject, userId: Long): JsonObject {
        val user = store["users"].find(row.long("userId"))
        return row.pick("id", "title", "salary", "companyName", "photo", "phone", "gender", "email", "address",
            "description", "requirement", "createdAt").apply {
            add("jobType", types.find(row.long("jobTypeId"))?.pick("id", "name"))
            add("location", locations.find(row.long("locationId"))?.pick("id", "name"))
            addProperty("isSaved", isSaved(row.id, userId))
            add("user", json("id" to user?.id, "name" to user?.str("name"), "image" to user?.str("image")))
        }
    }

    /** Writes the multipart fields of a create or update into [row]; title, company, type and location must hold. */
    fun fill(row: JsonObject, call: Call, userId: Long): JsonObject {
        for (field in listOf("title", "companyName", "salary", "address", "email", "description", "requirement"))
            row.addProperty(field, call.param(field)?.trim())
        if (row.str("title").isNullOrEmpty()) throw HttpError(400, "title is required")
        if (row.str("companyName").isNullOrEmpty()) throw HttpError(400, "companyName is required")
        val typeId = types.find(call.requiredLong("jobType"))?.id ?: throw HttpError(400, "Unknown job type")
        val locationId = locations.find(call.requiredLong("location"))?.id ?: throw HttpError(400, "Unknown location")
        row.addProperty("jobTypeId", typeId)
        row.addProperty("locationId", locationId)
        row.addProperty("gender", call.param("gender")?.toIntOrNull() ?: 1)
        row.add("phone", JsonArray().apply {
            call.param("phone").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach(::add)
        })
        val photo = call.file("photo")
        if (photo != null && photo.bytes.isNotEmpty()) {
            row.addProperty("photo", store["uploads"].upload(userId, photo.bytes))
        } else if (call.param("photoDeleteStatus") == "true") {
            row.add("photo", null)
        }
        return row
    }

    router.get("job/api/v1.0/locations") {
        ok(json("locations" to locations.all().sortedBy { it.id }.map { it.pick("id", "name") }))
    }

    router.get("job/api/v1.0/jobTypes") {
        ok(json("jobTypes" to types.all().sortedBy { it.id }.map { it.pick("id", "name") }))
    }

    router.get("job/api/v1.0/reportReasons") {
        ok(json("reportReasons" to reasons.all().sortedBy { it.id }.map { it.pick("id", "name") }))
    }

    router.get("job/api/v1.0/jobs") { call ->
        val userId = call.userId()
        val title = call.query["title"]?.trim()?.lowercase()
        val location = call.query["location"]?.toLongOrNull()
        val type = call.query["jobType"]?.toLongOrNull()
        val rows = jobs.where {
            (title.isNullOrEmpty() || it.str("title").orEmpty().lowercase().contains(title)) &&
                (location == null || it.long("locationId") == location) && (type == null || it.long("jobTypeId") == type)
        }
        val page = page(rows, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { row ->
            row.pick("id", "userId", "title", "salary", "companyName", "photo", "createdAt").apply {
                addProperty("location", locationName(row))
                addProperty("isSaved", isSaved(row.id, userId))
            }
        }, page.nextId)))
    }

    router.get("job/api/v1.0/jobs/{jobId}") { call ->
        val userId = call.userId()
        ok(detail(job(call.longVar("jobId")), userId))
    }

    router.post("job/api/v1.0/jobs") { call ->
        val userId = call.userId()
        val row = fill(json("userId" to userId, "photo" to null), call, userId)
        row.addProperty("createdAt", now())
        ok(detail(jobs.insert(row), userId), "Job posted", 201)
    }

    router.post("job/api/v1.0/jobs/{jobId}") { call ->
        val row = ownJob(call)
        ok(detail(fill(row, call, row.long("userId")), row.long("userId")), "Job updated")
    }

    router.delete("job/api/v1.0/jobs/{jobId}") { call ->
        val row = ownJob(call)
        jobs.remove { it.id == row.id }
        saved.remove { it.long("jobId") == row.id }
        ok("Deleted", "Job post deleted")
    }

    router.get("job/api/v1.0/jobs/{jobId}/save") { call ->
        val userId = call.userId()
        val jobId = job(call.longVar("jobId")).id
        if (!isSaved(jobId, userId)) saved.insert(json("userId" to userId, "jobId" to jobId))
        ok("Saved", "Job saved")
    }

    router.delete("job/api/v1.0/savedJobs/{jobId}") { call ->
        val userId = call.userId()
        val jobId = call.longVar("jobId")
        if (!saved.remove { it.long("jobId") == jobId && it.long("userId") == userId }) throw HttpError(404, "Job $jobId is not saved")
        ok("Removed", "Job removed from saved jobs")
    }

    router.get("job/api/v1.0/saveJobs") { call ->
        val userId = call.userId()
        val page = page(saved.where { it.long("userId") == userId && jobs.find(it.long("jobId")) != null }, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { s ->
            val row = job(s.long("jobId"))
            row.pick("title", "salary", "companyName", "photo", "createdAt").apply {
                addProperty("id", s.id)
                addProperty("jobId", row.id)
                addProperty("location", locationName(row))
            }
        }, page.nextId)))
    }

    router.post("job/api/v1.0/jobs/{jobId}/report") { call ->
        val userId = call.userId()
        val jobId = job(call.longVar("jobId")).id
        val reason = reasons.find(call.requiredLong("reasonId")) ?: throw HttpError(400, "Choose a reason")
        store["jobReports"].insert(json("userId" to userId, "jobId" to jobId, "reasonId" to reason.id))
        ok("Reported", "Thank you for your report")
    }
}
