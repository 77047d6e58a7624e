// Stand-in for the app's backend: the uaa profile endpoints (view, edit, photo, password).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * uaa/api/v1.0/profile: detail/{id}, update, upload (a Base64 photo, then served under
 * static/upload-<id>) and change_password. Changes are allowed on one's own profile only.
 */
fun profileRoutes(router: Router) {
    val users = router.store["users"]
    val uploads = router.store["uploads"]

    /** The caller's own user row, which the request's `id` must name. */
    fun self(call: Call): JsonObject {
        val userId = call.userId()
        if (call.requiredLong("id") != userId) throw HttpError(403, "Not your profile")
        return users.find(userId) ?: throw HttpError(404, "User $userId not found")
    }

    router.get("uaa/api/v1.0/profile/detail/{id}") { call ->
        call.userId()
        val user = users.find(call.longVar("id")) ?: throw HttpError(404, "User not found")
        ok(json("user" to user.pick("name", "image", "email", "phone", "gender", "dateOfBirth", "bio", "address")))
    }

    router.put("uaa/api/v1.0/profile/update") { call ->
        val user = self(call)
        for (field in listOf("email", "phone")) call.param(field)?.takeIf { it.isNotBlank() }?.let { value ->
            val other = users.byAccount(value)
            if (other != null && other.id != user.id) throw HttpError(409, "$value is used by another account")
        }
        for (field in listOf("name", "gender", "phone", "email", "dateOfBirth", "bio", "address"))
            call.param(field)?.let { user.addProperty(field, if (field == "email") account(it) else it) }
        ok(json("profileImage" to user.str("image")), "Profile updated")
    }

    router.post("uaa/api/v1.0/profile/upload") { call ->
        val user = self(call)
        user.addProperty("image", uploads.upload(user.id, base64Image(call.required("image"))))
        ok(json("profileImage" to user.str("image")), "Profile photo updated")
    }

    router.post("uaa/api/v1.0/profile/change_password") { call ->
        val user = self(call)
        if (user.str("password") != call.required("currentPassword")) throw HttpError(400, "The current password is not correct")
        val password = call.required("newPassword")
        if (password.length < 6) throw HttpError(400, "The password needs at least 6 characters")
        if (password != call.param("confirmNewPassword")) throw HttpError(400, "The passwords do not match")
        user.addProperty("password", password)
        ok("Password changed", "Your password was changed")
    }
}
