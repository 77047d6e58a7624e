// Stand-in for the app's backend: the uaa account endpoints (register, one-time codes, forgotten password).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject
import java.security.SecureRandom

/** An email (any case) or a phone number as the store keeps it. */
fun account(value: String): String = value.trim().let { if ('@' in it) it.lowercase() else it }

/** The user whose email or phone this is. */
fun Table.byAccount(value: String): JsonObject? =
    account(value).let { key -> where { it.str("email")?.lowercase() == key || it.str("phone") == key }.firstOrNull() }

/**
 * uaa/api/v1.0: register/phone_or_email, send_otp, verify_otp, forget/forget_password and
 * forget/change_password. A registration becomes a user once its code is verified; a forgotten
 * password can be set once the reset code is verified. Email codes are "sent" by keeping them in the
 * `otpCodes` collection (and printing them), where a test or a person at the console reads them;
 * a phone's code is sent and checked by the app's phone sign-in (Firebase Auth), so here it only
 * needs to be a 6-digit code.
 */
fun accountRoutes(router: Router) {
    val users = router.store["users"]
    val registrations = router.store["registrations"]
    val codes = router.store["otpCodes"]
    val random = SecureRandom()

    /** Mails an email account its code; a phone gets its code by SMS from the app's phone sign-in, which checks it. */
    fun sendCode(to: String, purpose: String) {
        codes.remove { it.str("account") == to }
        val code = if ('@' in to) "%06d".format(random.nextInt(1_000_000)) else null
        codes.insert(json("account" to to, "code" to code, "purpose" to purpose, "verified" to false))
        println("[backend stand-in] one-time code for $to: ${code ?: "sent by SMS through the app's phone sign-in"}")
    }

    fun checkPassword(password: String, confirmation: String?) {
        if (password.length < 6) throw HttpError(400, "The password needs at least 6 characters")
        if (password != confirmation) throw HttpError(400, "The passwords do not match")
    }

    router.post("uaa/api/v1.0/register/phone_or_email") { call ->
        val type = call.required("type")
        if (type != "email" && type != "phone") throw HttpError(400, "Unknown account type $type")
        val to = account(call.required("emailOrPhone"))
        val name = call.required("name")
        val password = call.required("password")
        checkPassword(password, call.param("passwordConfirmation"))
        if (users.byAccount(to) != null) return@post ok(json("isRegistered" to true), "$to is already registered")
        registrations.remove { it.str("account") == to }
        registrations.insert(json("account" to to, "type" to type, "name" to name, "password" to password))
        sendCode(to, "register")
        ok(json("isRegistered" to false), "A code was sent to $to", 201)
    }

    router.post("uaa/api/v1.0/send_otp") { call ->
        val to = account(call.required("email"))
        val purpose = codes.where { it.str("account") == to }.firstOrNull()?.str("purpose")
            ?: if (registrations.where { it.str("account") == to }.isNotEmpty()) "register"
            else if (users.byAccount(to) != null) "reset" else throw HttpError(404, "No account $to")
        sendCode(to, purpose)
        ok(null, "A new code was sent to $to")
    }

    router.post("uaa/api/v1.0/verify_otp") { call ->
        val to = account(call.required("emailOrPhone"))
        val sent = codes.where { it.str("account") == to && it.get("verified").asBoolean.not() }.firstOrNull()
            ?: throw HttpError(400, "No code was sent to $to")
        val otp = call.param("otpCode")?.trim().orEmpty()
        if (sent.str("code")?.let { it != otp } ?: !otp.matches(Regex("\\d{6}"))) return@post ok(json("isVerified" to false), "The code is not correct")
        if (sent.str("purpose") == "register") {
            val reg = registrations.where { it.str("account") == to }.first()
            val type = reg.str("type")
            users.insert(json("name" to reg.str("name"), "email" to if (type == "email") to else null,
                "phone" to if (type == "phone") to else null, "password" to reg.str("password"), "image" to "static/avatar.png", "loginType" to type))
            registrations.remove { it.str("account") == to }
            codes.remove { it.id == sent.id }
        } else {
            sent.addProperty("verified", true)
        }
        ok(json("isVerified" to true), "Verified")
    }

    router.post("uaa/api/v1.0/forget/forget_password") { call ->
        val to = account(call.required("emailOrPhone"))
        if (users.byAccount(to) == null) return@post ok(json("isRegistered" to false), "No account is registered with $to")
        sendCode(to, "reset")
        ok(json("isRegistered" to true), "A code was sent to $to")
    }

    router.post("uaa/api/v1.0/forget/change_password") { call ->
        val to = account(call.required("emailOrPhone"))
        val verified = codes.where { it.str("account") == to && it.str("purpose") == "reset" && it.get("verified").asBoolean }
        val user = users.byAccount(to)
        if (verified.isEmpty() || user == null) throw HttpError(403, "Verify the code sent to $to first")
        val password = call.required("password")
        checkPassword(password, call.param("passwordConfirmation"))
        user.addProperty("password", password)
        codes.remove { it.str("account") == to }
        ok("Password changed", "Your password was changed")
    }
}
