// Stand-in for the app's backend: the uaa endpoints (sign-in, tokens, devices, app version).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/** The `User` pojo of LoginResult. */
fun userJson(user: JsonObject): JsonObject = user.pick("id", "name", "image", "email", "phone", "loginType")

/**
 * uaa/api/v1.0: login (email or phone with a password, or a Facebook or Google account, which is
 * created on its first sign-in), refresh_token, device_token, logout and appVersionCheck.
 */
fun uaaRoutes(router: Router) {
    val users = router.store["users"]
    val sessions = router.sessions

    router.post("uaa/api/v1.0/login") { call ->
        val type = call.required("loginType")
        val email = call.param("email")?.trim()?.lowercase()
        val phone = call.param("phone")?.trim()
        val user = when (type) {
            "email", "phone" -> {
                val password = call.required("password")
                val found = if (type == "email") users.where { it.str("email")?.lowercase() == email }
                else users.where { it.str("phone") == phone }
                found.firstOrNull { it.str("password") == password }
                    ?: throw HttpError(400, "Incorrect email, phone or password")
            }
            "facebook", "google" -> {
                // The Google account id comes in the emailId field.
                val idField = if (type == "facebook") "facebookId" else "googleId"
                val accountId = call.required(if (type == "facebook") "facebookId" else "emailId")
                users.where { it.str(idField) == accountId }.firstOrNull()
                    ?: users.where { email != null && it.str("email")?.lowercase() == email }.firstOrNull()
                        ?.also { it.addProperty(idField, accountId) }
                    ?: users.insert(json("name" to call.param("name"), "email" to email, "phone" to phone,
                        "image" to (call.param("image")?.takeIf { it.isNotBlank() } ?: "static/avatar.png"), "loginType" to type, idField to accountId))
            }
            else -> throw HttpError(400, "Unknown login type $type")
        }
        val session = sessions.issue(user.id, call.param("deviceId"), call.param("deviceToken"))
        ok(json("user" to userJson(user), "accessToken" to sessions.sealed(session)), "Login successful")
    }

    router.post("uaa/api/v1.0/refresh_token") { call ->
        val old = sessions.byDevice(call.param("deviceId"), call.required("deviceToken"))
            ?: throw HttpError(401, "This device is not signed in")
        sessions.end(old)
        val session = sessions.issue(old.userId, old.deviceId, call.required("deviceToken"))
        ok(json("accessToken" to sessions.sealed(session)), "Token refreshed")
    }

    router.post("uaa/api/v1.0/device_token") { call ->
        call.userId()
        val session = call.session!!
        session.deviceToken = call.required("deviceToken")
        ok(json("accessToken" to sessions.sealed(session)), "Device token updated")
    }

    router.post("uaa/api/v1.0/logout") { call ->
        call.userId()
        sessions.end(call.session!!)
        ok("Logged out", "Logout successful")
    }

    router.post("uaa/api/v1.0/appVersionCheck") { call ->
        val os = call.required("deviceOsType")
        val versions = router.store["appVersions"].where { it.str("deviceOsType") == os }.sortedBy { it.id }
        val latest = versions.lastOrNull() ?: throw HttpError(404, "No version for $os")
        // A forced release after the caller's version forces the update.
        val newer = versions.drop(versions.indexOfFirst { it.str("versionName") == call.param("versionName") } + 1)
        val forced = newer.any { it.get("isForceUpdate")?.asBoolean == true }
        ok(latest.pick("versionName", "playStoreUrl", "directDownloadUrl").apply { addProperty("isForceUpdate", forced) })
    }
}
