// Stand-in for the app's backend: its in-memory store, seeded from the JSON files in stubs/backend/data.
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Base64

/** One page of a list and the cursor of the next one (null at the end). */
class Page(val rows: List<JsonObject>, val nextId: Long?)

/**
 * One collection of rows, each a JSON object with a numeric `id`; new rows get the next free id.
 */
class Table(seed: List<JsonObject>) {

    private val rows = seed.toMutableList()
    private var lastId = rows.maxOfOrNull { it.id } ?: 0

    fun all(): List<JsonObject> = rows.toList()

    fun find(id: Long): JsonObject? = rows.firstOrNull { it.id == id }

    fun where(test: (JsonObject) -> Boolean): List<JsonObject> = rows.filter(test)

    /** Adds the row under a new id and returns it. */
    fun insert(row: JsonObject): JsonObject {
        row.addProperty("id", ++lastId)
        rows += row
        return row
    }

    fun remove(test: (JsonObject) -> Boolean): Boolean = rows.removeAll(test)
}

/**
 * The collections of every area, by name. Each seed file holds collections as top-level arrays
 * (other keys, such as the file's note, are skipped); a name no file seeds starts empty, one that
 * several files seed holds the rows of all.
 */
class Store(private val tables: MutableMap<String, Table>) {

    operator fun get(name: String): Table = tables.getOrPut(name) { Table(emptyList()) }

    companion object {
        fun load(dir: File): Store {
            val tables = mutableMapOf<String, Table>()
            val files = dir.listFiles { f -> f.name.endsWith(".json") }
                ?: error("No seed data folder at ${dir.absolutePath} (set akoneya.backend.data)")
            files.sorted().forEach { file ->
                JsonParser.parseString(file.readText()).asJsonObject.entrySet()
                    .filter { it.value.isJsonArray }
                    .forEach { (name, rows) -> tables[name] = Table(tables[name]?.all().orEmpty() + rows.asJsonArray.map { it.asJsonObject }) }
            }
            return Store(tables)
        }
    }
}

val JsonObject.id: Long get() = long("id")

/** Keeps [bytes] as an upload of [userId] (the `uploads` table); answers the path StaticRoutes serves it under. */
fun Table.upload(userId: Long, bytes: ByteArray): String =
    "static/upload-" + insert(json("userId" to userId, "data" to Base64.getEncoder().encodeToString(bytes))).id

/** The bytes of a Base64 image a request sent; a 400 when it is none. */
fun base64Image(text: String?): ByteArray = runCatching { Base64.getMimeDecoder().decode(text) }.getOrNull()
    ?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "The image is not Base64")

fun JsonObject.long(name: String): Long = get(name)?.takeUnless { it.isJsonNull }?.asLong ?: 0

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

/** A copy of the row with only the named fields, in that order; absent ones are null. */
fun JsonObject.pick(vararg names: String): JsonObject =
    JsonObject().also { o -> names.forEach { o.add(it, get(it) ?: com.google.gson.JsonNull.INSTANCE) } }

/**
 * Pages rows newest first by id: cursor 0 is the first page, any other cursor is the id to start
 * from; the answer's cursor is the id of the first row of the next page.
 */
fun page(rows: List<JsonObject>, cursor: Long, size: Int): Page {
    val from = rows.sortedByDescending { it.id }.filter { cursor == 0L || it.id <= cursor }
    return Page(from.take(size), from.getOrNull(size)?.id)
}
