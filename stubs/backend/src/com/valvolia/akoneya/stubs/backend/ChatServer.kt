// Stand-in for the app's backend: its socket.io chat server (context /app/chat/socket.io).
package com.valvolia.akoneya.stubs.backend

import com.corundumstudio.socketio.AuthorizationResult
import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer

/**
 * Accepts the connections whose handshake query `token` is a token the stand-in issued, and puts
 * each into the room `user:<id>` of its user. Chat events come with the chat area.
 */
class ChatServer(host: String, port: Int, private val sessions: Sessions) {

    /** The socket.io server, for the chat area's events. */
    val server = SocketIOServer(Configuration().apply {
        hostname = host
        this.port = port
        context = "/app/chat/socket.io"
        // A new start binds again while the last run's connections still linger.
        socketConfig.isReuseAddress = true
        setAuthorizationListener { data ->
            AuthorizationResult(sessions.findToken(data.getSingleUrlParam("token")) != null)
        }
    }).apply {
        addConnectListener { client ->
            sessions.findToken(client.handshakeData.getSingleUrlParam("token"))?.let { client.joinRoom("user:${it.userId}") }
                ?: client.disconnect()
        }
    }

    fun start() = server.start()

    fun stop() = server.stop()
}
