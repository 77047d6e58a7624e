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

/** One part of a multipart body: its field name, its file name (file parts only), content type and bytes. */
class Part(val name: String, val fileName: String?, val type: String?, val bytes: ByteArray) {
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
    /** The parts of a `multipart/form-data` body, read once; none for other bodies. */
    val parts: List<Part> = if (type.startsWith("multipart/")) parseMultipart() else emptyList()
    /** The form fields: of a urlencoded body, else the multipart parts that are not files. */
    val form: Map<String, String> = if (type.startsWith("application/x-www-form-urlencoded")) parseForm(body)
        else parts.filter { it.fileName == null }.associate { it.name to it.text }
    val json: JsonObject by lazy {
        if (body.isBlank() || form.isNotEmpty() || parts.isNotEmpty()) JsonObject()
        else runCatching { JsonParser.parseString(body).asJsonObject }.getOrElse { throw HttpError(400, "Malformed JSON body") }
    }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The file part of that field name, or null when the body carries none. */
    fun file(name: String): Part? = parts.firstOrNull { it.name == name && it.fileName != null }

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

    /** Splits the body at its boundary; each part is headers, a blank line, then its bytes. */
    private fun parseMultipart(): List<Part> {
        val boundary = Regex("boundary=\"?([^\";]+)").find(type)?.groupValues?.get(1) ?: throw HttpError(400, "No multipart boundary")
        val text = String(raw, Charsets.ISO_8859_1) // one char a byte, so the parts keep their bytes
        return text.split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }.map { chunk ->
            val end = chunk.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: throw HttpError(400, "Malformed multipart body")
            val headers = chunk.substring(0, end).split("\r\n").filter { ':' in it }
                .associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            val disposition = headers["content-disposition"].orEmpty()
            fun attribute(key: String) = Regex("(?:^|;)\\s*$key=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            Part(attribute("name") ?: throw HttpError(400, "A multipart part has no name"), attribute("filename"),
                headers["content-type"], chunk.substring(end + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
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
