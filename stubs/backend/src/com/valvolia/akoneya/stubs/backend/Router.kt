// Stand-in for the app's backend: routes each HTTP request to the handler of its method and path.
package com.valvolia.akoneya.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URLDecoder

/** Ends a handler with an error answer: `{result: null, statusCode: status, message}`. */
class HttpError(val status: Int, message: String) : RuntimeException(message)

/** What a handler answers: a JSON body, or raw bytes of the given content type. */
class Reply(val status: Int, val json: JsonElement? = null, val bytes: ByteArray? = null, val type: String = "application/json")

/** The `BaseResponse` the app reads: result, statusCode (the HTTP status) and message. */
fun ok(result: Any?, message: String = "Success", status: Int = 200): Reply =
    Reply(status, JsonObject().apply {
        add("result", toJson(result))
        addProperty("statusCode", status)
        addProperty("message", message)
    })

/** A list page as the app's `…Result` pojos read it: `{data: [...], pagination: {nextId}}`. */
fun pageResult(page: Page): JsonObject = JsonObject().apply {
    add("data", JsonArray().apply { page.rows.forEach { add(it) } })
    add("pagination", JsonObject().apply { add("nextId", toJson(page.nextId)) })
}

val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

fun toJson(value: Any?): JsonElement = value as? JsonElement ?: gson.toJsonTree(value)

fun json(vararg pairs: Pair<String, Any?>): JsonObject =
    JsonObject().apply { pairs.forEach { (k, v) -> add(k, toJson(v)) } }

/** One part of a multipart body: its field name, its file name (for a file) and its bytes. */
class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
    val text: String get() = bytes.toString(Charsets.UTF_8)
}

/**
 * One request: its path variables, query, headers and body (JSON, form or multipart), and the user
 * its `Authorization` header names.
 */
class Call(
    private val exchange: HttpExchange,
    val vars: Map<String, String>,
    private val sessions: Sessions
) {
    val method: String = exchange.requestMethod
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery)
    private val raw: ByteArray = exchange.requestBody.readBytes()
    val body: String = raw.toString(Charsets.UTF_8)
    private val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
    /** The parts of a multipart body, in order; none for other bodies. */
    val parts: List<Part> = if (type.startsWith("multipart/")) parseMultipart() else emptyList()
    /** The fields of a form body, or the text parts (those without a file name) of a multipart one. */
    val form: Map<String, String> = when {
        type.startsWith("application/x-www-form-urlencoded") -> parseForm(body)
        type.startsWith("multipart/") -> parts.filter { it.fileName == null }.associate { it.name to it.text }
        else -> emptyMap()
    }
    val json: JsonObject by lazy {
        if (body.isBlank() || form.isNotEmpty() || parts.isNotEmpty()) JsonObject()
        else runCatching { JsonParser.parseString(body).asJsonObject }.getOrElse { throw HttpError(400, "Malformed JSON body") }
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** A form field, else a JSON body field, else a query parameter. */
    fun param(name: String): String? =
        form[name] ?: json.get(name)?.takeUnless { it.isJsonNull }?.asString ?: query[name]

    fun required(name: String): String =
        param(name)?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "$name is required")

    fun requiredLong(name: String): Long = required(name).toLongOrNull() ?: throw HttpError(400, "Invalid $name")

    fun longVar(name: String): Long = vars[name]?.toLongOrNull() ?: throw HttpError(400, "Invalid $name")

    /** The `nextId` cursor of a list call; 0 (or none) asks for the first page. */
    val nextId: Long get() = query["nextId"]?.toLongOrNull() ?: 0

    /** The session of the `Authorization` header, or null for a guest. */
    val session: Session? by lazy { sessions.find(header("Authorization")) }

    /** The signed-in user's id; a call without a valid token ends with 401. */
    fun userId(): Long = session?.userId ?: throw HttpError(401, "Unauthorized")

    /** Splits the body at the boundary of its content type; each part's headers end at a blank line. */
    private fun parseMultipart(): List<Part> {
        val boundary = type.substringAfter("boundary=", "").substringBefore(';').trim('"')
        if (boundary.isEmpty()) throw HttpError(400, "Multipart body without a boundary")
        return String(raw, Charsets.ISO_8859_1).split("--$boundary").drop(1).filterNot { it.startsWith("--") }.mapNotNull { section ->
            val head = section.removePrefix("\r\n").substringBefore("\r\n\r\n")
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", ignoreCase = true) } ?: return@mapNotNull null
            fun attribute(key: String) = Regex("[;\\s]$key=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val content = section.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            Part(attribute("name") ?: return@mapNotNull null, attribute("filename"), content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun parseForm(text: String?): Map<String, String> =
        text.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}

/**
 * Matches `METHOD path/{var}/...` patterns (relative to `/app/`) to handlers. Handlers run one at a
 * time on the store, so each sees and leaves it whole.
 */
class Router(val store: Store, val sessions: Sessions) : HttpHandler {

    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Reply)

    private val routes = mutableListOf<Route>()

    fun get(path: String, handler: (Call) -> Reply) = add("GET", path, handler)
    fun post(path: String, handler: (Call) -> Reply) = add("POST", path, handler)
    fun put(path: String, handler: (Call) -> Reply) = add("PUT", path, handler)
    fun delete(path: String, handler: (Call) -> Reply) = add("DELETE", path, handler)

    fun add(method: String, path: String, handler: (Call) -> Reply) {
        routes += Route(method, path.trim('/').split('/'), handler)
    }

    override fun handle(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (e: HttpError) {
            Reply(e.status, json("result" to null, "statusCode" to e.status, "message" to e.message))
        } catch (e: Exception) {
            Reply(500, json("result" to null, "statusCode" to 500, "message" to "Server error: $e"))
        }
        val bytes = reply.bytes ?: gson.toJson(reply.json?.let(::withAddresses)).toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val parts = exchange.requestURI.path.removePrefix("/app/").trim('/').split('/')
        val matches = routes.filter { it.parts.size == parts.size }.mapNotNull { route ->
            val vars = mutableMapOf<String, String>()
            val fits = route.parts.indices.all { i ->
                val p = route.parts[i]
                if (p.startsWith("{")) true.also { vars[p.trim('{', '}')] = parts[i] } else p == parts[i]
            }
            if (fits) route to vars else null
        }
        if (matches.isEmpty()) throw HttpError(404, "No such endpoint")
        val (route, vars) = matches.firstOrNull { it.first.method == exchange.requestMethod }
            ?: throw HttpError(405, "Method not allowed")
        exchange.requestHeaders.getFirst("Api-key")?.let {
            if (!sessions.keys.isApiKey(it)) throw HttpError(401, "Invalid Api-key")
        }
        val call = Call(exchange, vars, sessions)
        return synchronized(store) { route.handler(call) }
    }

    /** Seed paths such as `static/news-1.png` become full addresses of this server. */
    private fun withAddresses(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o -> e.asJsonObject.entrySet().forEach { (k, v) -> o.add(k, withAddresses(v)) } }
        e.isJsonArray -> JsonArray().also { a -> e.asJsonArray.forEach { a.add(withAddresses(it)) } }
        e.isJsonPrimitive && e.asJsonPrimitive.isString && e.asString.startsWith("static/") ->
            JsonPrimitive(BackendServer.baseUrl + e.asString)
        else -> e
    }
}
