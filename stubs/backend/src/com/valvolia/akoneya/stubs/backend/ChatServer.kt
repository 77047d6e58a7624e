// Stand-in for the app's backend: its socket.io chat server (context /app/chat/socket.io).
package com.valvolia.akoneya.stubs.backend

import com.corundumstudio.socketio.AuthorizationResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.transport.NamespaceClient
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale

/**
 * Accepts the connections whose handshake query `token` is a token the stand-in issued, and puts
 * each into the room `user:<id>` of its user. It handles the chat events of the app's conversation
 * screens on the store's chat data ([ChatStore]) and answers with acks and with events named after
 * the pair's channel prefix ("<larger id>-<smaller id>-message-received" and the like).
 */
class ChatServer(host: String, port: Int, private val sessions: Sessions) {

    /** The socket.io server, for the chat area's events. */
    val server = SocketIOServer(Configuration().apply {
        hostname = host
        this.port = port
        context = "/app/chat/socket.io"
        // A new start binds again while the last run's connections still linger.
        socketConfig.isReuseAddress = true
        // A photo comes Base64 in one packet: the app sends up to 512 KB (4/3 of that as Base64), past the 64 KB default.
        maxFramePayloadLength = PACKET_LIMIT
        maxHttpContentLength = PACKET_LIMIT
        setAuthorizationListener { data ->
            AuthorizationResult(sessions.findToken(data.getSingleUrlParam("token")) != null)
        }
    }).apply {
        addConnectListener { client ->
            // A poll already on its way when a connection ends connects that ended connection again (netty-socketio
            // does so); it is not joined, or its user would stay online for good and partners never hear otherwise.
            if ((client as? NamespaceClient)?.baseClient?.isConnected == false) return@addConnectListener
            tokenUser(client)?.let {
                client.set(USER, it)
                client.joinRoom("user:$it")
            } ?: client.disconnect()
        }
        addDisconnectListener { client ->
            val me = client.get<Long>(USER) ?: return@addDisconnectListener
            client.del(PARTNER)
            if (!isOnline(me)) allClients.filter { it.get<Long>(PARTNER) == me }.forEach {
                it.sendEvent("${prefix(me, it.get<Long>(USER))}-show-active-status", mapOf("active" to false, "senderId" to me))
            }
        }
    }

    private val chat get() = ChatStore(BackendServer.store)

    init {
        on("init-chat") { me, data, client ->
            val other = data.id("receiverId")
            client.set(PARTNER, other)
            val rows = chat.messagesOf(me, other)
            emit(other, "${prefix(me, other)}-show-active-status", mapOf("active" to true, "senderId" to me))
            // The partner's messages are seen now.
            if (rows.any { it.long("receiverId") == me && it.str("status") != ChatStore.SEEN }) {
                rows.filter { it.long("receiverId") == me }.forEach { it.addProperty("status", ChatStore.SEEN) }
                emit(other, "${prefix(me, other)}-display", mapOf("seen" to true, "senderId" to me))
            }
            client.sendEvent("${prefix(me, other)}-show-active-status", mapOf("active" to isOnline(other), "senderId" to other))
            val page = page(rows, 0, PAGE)
            blockState(me, other) + mapOf(
                "messages" to page.rows.map(::message),
                "nextMessageId" to (page.nextId ?: 0).toString(),
                "seen" to (rows.maxByOrNull { it.id }?.let { it.long("senderId") == me && it.str("status") == ChatStore.SEEN } == true)
            )
        }

        on("get-messages") { me, data, _ ->
            val cursor = data["nextMessageId"]?.toString()?.toLongOrNull() ?: 0
            val page = if (cursor == 0L) Page(emptyList(), null) else page(chat.messagesOf(me, data.id("receiverId")), cursor, PAGE)
            mapOf("messages" to page.rows.map(::message), "nextMessageId" to (page.nextId ?: 0).toString())
        }

        on("send-message") { me, data, _ ->
            val other = data.id("receiverId")
            chat.user(other)
            if (chat.block(me, other) != null) return@on blockState(me, other)
            val image = (data["image"] as? String)?.takeIf { it.isNotBlank() }?.let { encoded ->
                BackendServer.store["uploads"].upload(me, Base64.getMimeDecoder().decode(encoded))
            }
            val text = data["message"]?.toString().orEmpty()
            if (text.isBlank() && image == null) return@on mapOf("isBlock" to false, "message" to "empty")
            val status = when {
                allClients.any { it.get<Long>(USER) == other && it.get<Long>(PARTNER) == me } -> ChatStore.SEEN
                isOnline(other) -> ChatStore.DELIVERED
                else -> ChatStore.SENT
            }
            val c = chat.conversationFor(me, other)
            val row = chat.messages.insert(json("conversationId" to c.id, "senderId" to me, "receiverId" to other,
                "message" to text, "image" to image, "messageAt" to messageAt(), "status" to status))
            val prefix = prefix(me, other)
            emit(me, "$prefix-message-received", message(row))
            emit(other, "$prefix-message-received", message(row))
            if (status == ChatStore.SEEN) emit(me, "$prefix-display", mapOf("seen" to true, "senderId" to other))
            emit(other, "message-received", plain(chat.chatRow(c, other, ::isOnline)) as Map<*, *>)
            mapOf("isBlock" to false, "message" to "success")
        }

        on("typing") { me, data, _ ->
            val other = data.id("receiverId")
            emit(other, "${prefix(me, other)}-typing", mapOf("typing" to (data["typing"] == true), "senderId" to me))
            null
        }

        on("remove-message") { me, data, _ ->
            val other = data.id("receiverId")
            val id = data["messageId"]?.toString()?.toLongOrNull() ?: 0
            val own = chat.messagesOf(me, other).any { it.id == id && it.long("senderId") == me }
            if (!own) return@on mapOf("message" to "failed")
            chat.messages.remove { it.id == id }
            emit(other, "${prefix(me, other)}-message-removed", mapOf("messageId" to id.toString()))
            mapOf("message" to "success")
        }

        on("block-user") { me, data, _ ->
            val other = data.id("blockTo")
            chat.user(other)
            val block = chat.block(me, other)
            if (block != null && block.long("blockBy") != me) return@on mapOf("message" to "failed")
            if (block == null) chat.blocks.insert(json("blockBy" to me, "blockTo" to other))
            emit(other, "${prefix(me, other)}-block-unblock", mapOf("isBlock" to true, "blockBy" to me, "status" to true))
            mapOf("message" to "success")
        }

        on("unblock-user") { me, data, _ ->
            val other = data.id("unBlockTo")
            if (chat.block(me, other)?.long("blockBy") != me) return@on mapOf("message" to "failed")
            chat.blocks.remove { it.long("blockBy") == me && it.long("blockTo") == other }
            emit(other, "${prefix(me, other)}-block-unblock", mapOf("isBlock" to false, "blockBy" to me, "status" to false))
            mapOf("message" to "success")
        }

        on("leave-chatroom") { _, _, client ->
            client.del(PARTNER)
            null
        }
    }

    /** The time of the last message, in ms since the epoch. */
    private var lastMessageAt = 0L

    /**
     * A new message's time, to the millisecond and later than the last one's, so that two quick
     * messages never share it; the app reads it with "yyyy-MM-dd HH:mm:ss", which takes its start.
     */
    private fun messageAt(): String {
        lastMessageAt = maxOf(System.currentTimeMillis(), lastMessageAt + 1)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(Date(lastMessageAt))
    }

    /** The user whose issued token the connection's handshake carries. */
    private fun tokenUser(client: SocketIOClient): Long? = sessions.findToken(client.handshakeData.getSingleUrlParam("token"))?.userId

    /** True while the user has a connection. */
    fun isOnline(userId: Long): Boolean = server.getRoomOperations("user:$userId").clients.isNotEmpty()

    private val allClients: Collection<SocketIOClient> get() = server.allClients

    /** Runs [handle] on the store for the connection's user and acks with what it returns, if asked. */
    private fun on(event: String, handle: (Long, Map<*, *>, SocketIOClient) -> Map<String, Any?>?) {
        server.addEventListener(event, Any::class.java) { client, data, ack ->
            // netty-socketio sends the client its connect before the connect listener has run, so an event sent at
            // once can come first: the user is then taken from the connection's token.
            val me = client.get<Long>(USER) ?: tokenUser(client) ?: return@addEventListener
            val reply = try {
                synchronized(BackendServer.store) { handle(me, data as? Map<*, *> ?: emptyMap<String, Any>(), client) }
            } catch (e: HttpError) {
                mapOf("message" to e.message)
            }
            if (ack.isAckRequested) ack.sendAckData(reply ?: mapOf("message" to "success"))
        }
    }

    private fun emit(userId: Long, event: String, data: Map<*, *>) =
        server.getRoomOperations("user:$userId").sendEvent(event, data)

    private fun blockState(me: Long, other: Long): Map<String, Any?> =
        chat.block(me, other).let { mapOf("isBlock" to (it != null), "blockBy" to it?.long("blockBy")) }

    /** A message as the app's `MessageData` reads it; the image key only when it has one. */
    private fun message(row: JsonObject): Map<*, *> =
        plain(row.pick("senderId", "receiverId", "message", "image", "messageAt", "status").apply {
            addProperty("id", row.id.toString())
            if (row.str("image") == null) remove("image")
        }) as Map<*, *>

    /** A store row as plain values for the socket's JSON, with seed paths made full addresses. */
    private fun plain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associate { it.key to plain(it.value) }
        e.isJsonArray -> e.asJsonArray.map(::plain)
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> e.asNumber.toString().let { it.toLongOrNull() ?: it.toDouble() }
        e.asString.startsWith("static/") -> BackendServer.baseUrl + e.asString
        else -> e.asString
    }

    private fun Map<*, *>.id(name: String): Long =
        (get(name) as? Number)?.toLong() ?: get(name)?.toString()?.toLongOrNull() ?: throw HttpError(400, "$name is required")

    fun start() {
        server.start()
        running = this
    }

    fun stop() {
        if (running === this) running = null
        server.stop()
    }

    companion object {
        private const val USER = "userId"
        private const val PARTNER = "chatWith"
        private const val PAGE = 10
        private const val PACKET_LIMIT = 4 * 1024 * 1024

        /** The chat server that runs now, which the REST part asks who is online. */
        @Volatile
        var running: ChatServer? = null

        /** The pair's channel prefix as the app builds it: the larger id first. */
        fun prefix(a: Long, b: Long): String = if (a > b) "$a-$b" else "$b-$a"
    }
}
