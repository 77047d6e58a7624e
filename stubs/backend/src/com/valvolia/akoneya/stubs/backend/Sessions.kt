// Stand-in for the app's backend: the tokens it issues and checks, sealed with the same settings as the app's native library.
package com.valvolia.akoneya.stubs.backend

import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The cipher settings the app's native library hands to CustomKeyGenerator: each is read from its
 * environment variable, else from the system property of the pom's name for it.
 */
class Keys(
    private val secretKey: String,
    private val algorithm: String,
    private val transformation: String,
    private val iv: String,
    val accessKey: String
) {
    private fun cipher(mode: Int): Cipher {
        val cipher = Cipher.getInstance(transformation)
        cipher.init(mode, SecretKeySpec(secretKey.toByteArray(), algorithm), IvParameterSpec(iv.toByteArray()))
        return cipher
    }

    /** Seals a text the way CustomKeyGenerator.getToken opens it (Base64 of the cipher text). */
    fun encrypt(text: String): String = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray()))

    fun decrypt(sealed: String): String? = runCatching {
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(sealed.trim())))
    }.getOrNull()

    /** True for the `Api-key` header CustomKeyGenerator.timeStamp makes: "Akoneya@<year>.<10 digits>". */
    fun isApiKey(header: String): Boolean = decrypt(header)?.matches(Regex("Akoneya@\\d{4}\\.\\d{10}")) == true

    companion object {
        fun fromSettings(): Keys {
            fun setting(env: String, property: String): String = System.getenv(env)?.takeIf { it.isNotEmpty() }
                ?: System.getProperty(property) ?: error("Set $env (or -D$property) for the backend stand-in")
            return Keys(
                setting("AKONEYA_SECRET_KEY", "akoneya.secret.key"),
                setting("AKONEYA_ALGORITHM", "akoneya.algorithm"),
                setting("AKONEYA_TRANSFORMATION", "akoneya.transformation"),
                setting("AKONEYA_IV", "akoneya.iv"),
                System.getenv("AKONEYA_ACCESS_KEY") ?: System.getProperty("akoneya.access.key", "")
            )
        }
    }
}

/** A signed-in device: its token, user, and the device id and push token it signed in with. */
class Session(val token: String, val userId: Long, val deviceId: String?, var deviceToken: String?)

/**
 * The issued tokens. The app sends them back as `Authorization: "<access key> <token>"` and as the
 * chat socket's `token` query.
 */
class Sessions(val keys: Keys) {

    private val byToken = ConcurrentHashMap<String, Session>()
    private val random = SecureRandom()

    /** A new token for the user on that device; the device's earlier token stops working. */
    fun issue(userId: Long, deviceId: String?, deviceToken: String?): Session {
        if (deviceId != null) byToken.values.removeIf { it.deviceId == deviceId }
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        return Session(token, userId, deviceId, deviceToken).also { byToken[token] = it }
    }

    /** The token sealed for the app's `accessToken` field. */
    fun sealed(session: Session): String = keys.encrypt(session.token)

    /** The session of an `Authorization` header, or null when it names none. */
    fun find(header: String?): Session? {
        val value = header?.trim() ?: return null
        if (!value.startsWith(keys.accessKey)) return null
        return byToken[value.removePrefix(keys.accessKey).trim()]
    }

    /** The session of the chat socket's `token` query (bare, or still after the access key). */
    fun findToken(query: String?): Session? = query?.trim()?.substringAfterLast(' ')?.let { byToken[it] }

    /**
     * The session of the device that signed in with this push token (and device id, if given), or of the
     * device with this id when it signed in before it had a push token.
     */
    fun byDevice(deviceId: String?, deviceToken: String): Session? = byToken.values.firstOrNull {
        it.deviceToken == deviceToken && (deviceId.isNullOrEmpty() || it.deviceId == null || it.deviceId == deviceId)
    } ?: byToken.values.firstOrNull { it.deviceToken.isNullOrEmpty() && !deviceId.isNullOrEmpty() && it.deviceId == deviceId }

    fun end(session: Session) {
        byToken.remove(session.token)
    }
}
