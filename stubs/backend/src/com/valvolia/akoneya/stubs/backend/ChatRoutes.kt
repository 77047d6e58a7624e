// Stand-in for the app's backend: the chat endpoints and the chat data that they and the chat socket share.
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * The chat part of the store: `conversations` (the two `members`), `chatMessages` (conversationId,
 * senderId, receiverId, message, image, messageAt, status: "1" sent, "2" delivered, "3" seen) and
 * `blocks` (blockBy, blockTo). A conversation starts with its first message.
 */
class ChatStore(store: Store) {
    val users = store["users"]
    val conversations = store["conversations"]
    val messages = store["chatMessages"]
    val blocks = store["blocks"]

    fun members(c: JsonObject): Set<Long> = c.getAsJsonArray("members").map { it.asLong }.toSet()

    fun conversation(a: Long, b: Long): JsonObject? = conversations.where { members(it) == setOf(a, b) }.firstOrNull()

    /** The conversation of the pair, made on its first message. */
    fun conversationFor(a: Long, b: Long): JsonObject =
        conversation(a, b) ?: conversations.insert(json("members" to listOf(a, b)))

    fun messagesOf(a: Long, b: Long): List<JsonObject> =
        conversation(a, b)?.let { c -> messages.where { it.long("conversationId") == c.id } }.orEmpty()

    /** The block between the pair, either way, or null. */
    fun block(a: Long, b: Long): JsonObject? =
        blocks.where { setOf(it.long("blockBy"), it.long("blockTo")) == setOf(a, b) }.firstOrNull()

    fun user(id: Long): JsonObject = users.find(id) ?: throw HttpError(404, "User $id not found")

    /** The `ChatUser` pojo. */
    fun chatUser(user: JsonObject) = json("id" to user.id, "name" to user.str("name"), "profile" to user.str("image"))

    /** The `Chat` pojo of a conversation as [me] sees it; [online] tells whether a user is connected. */
    fun chatRow(c: JsonObject, me: Long, online: (Long) -> Boolean): JsonObject {
        val other = members(c).first { it != me }
        val rows = messages.where { it.long("conversationId") == c.id }
        val last = rows.maxByOrNull { it.id }!!
        return json(
            "id" to c.id.toString(),
            "activeStatus" to online(other),
            "unreadMessagesCount" to rows.count { it.long("receiverId") == me && it.str("status") != SEEN },
            "user" to chatUser(user(other)),
            "lastMessage" to json("isSender" to (last.long("senderId") == me), "message" to last.str("message").orEmpty(),
                "image" to last.str("image"), "messageAt" to last.str("messageAt"))
        )
    }

    companion object {
        const val SENT = "1"
        const val DELIVERED = "2"
        const val SEEN = "3"
    }
}

/**
 * chat/api/v1.0: the caller's conversations (latest message first), people to chat with by name,
 * and the photos of a conversation. Lists page 10, photos 6 at a time.
 */
fun chatRoutes(router: Router) {
    val chat = ChatStore(router.store)
    val online = { id: Long -> ChatServer.running?.isOnline(id) == true }

    router.get("chat/api/v1.0/conversations") { call ->
        val me = call.userId()
        // Paged by the id of each conversation's latest message.
        val rows = chat.conversations.where { me in chat.members(it) }.mapNotNull { c ->
            chat.messages.where { it.long("conversationId") == c.id }.maxOfOrNull { it.id }?.let { json("id" to it, "c" to c) }
        }
        val page = page(rows, call.nextId, 10)
        ok(pageResult(Page(page.rows.map { chat.chatRow(it.getAsJsonObject("c"), me, online) }, page.nextId)))
    }

    router.get("chat/api/v1.0/conversations/users") { call ->
        val me = call.userId()
        val keyword = call.required("keyword").trim().lowercase()
        val found = chat.users.where { it.id != me && it.str("name").orEmpty().lowercase().contains(keyword) }
        val page = page(found, call.nextId, 10)
        ok(pageResult(Page(page.rows.map(chat::chatUser), page.nextId)))
    }

    router.post("chat/api/v1.0/gallery/images") { call ->
        val me = call.userId()
        val pair = setOf(call.requiredLong("senderId"), call.requiredLong("receiverId"))
        if (me !in pair || pair.size != 2) throw HttpError(403, "Not your conversation")
        val photos = chat.messagesOf(pair.first(), pair.last()).filter { it.str("image") != null }
        val page = page(photos, call.nextId, 6)
        ok(pageResult(Page(page.rows.map { json("id" to it.id.toString(), "url" to it.str("image"), "type" to "image") }, page.nextId)))
    }
}
