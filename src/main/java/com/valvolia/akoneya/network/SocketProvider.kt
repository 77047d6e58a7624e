/*
 * Holds one Socket.IO client for chat. initSocket builds the client once, passing the stored user
 * token as a query parameter, and then connects it if it is not already connected. disconnected
 * tears the client down, so the next initSocket builds a fresh one. Connect, error and timeout
 * events are only logged.
 */
package com.valvolia.akoneya.network

import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.showLog

import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter

import java.net.URISyntaxException

class SocketProvider(private val preferenceManager: PreferenceManager) {
    var mSocket: Socket? = null

    private val onConnect: Emitter.Listener = Emitter.Listener {
        showLog("SOCKET CONNECT")
    }
    private val onConnectError: Emitter.Listener = Emitter.Listener{
        showLog("SOCKET ERROR")
    }

    fun initSocket() {
        if (mSocket == null) {
            try {
                val opts = IO.Options()

                // Removes "Bearer " from the stored token; if no token is stored, the query
                // becomes "token=null".
                val auth = "token=${
                    preferenceManager.getStringData("user_token")?.replace("Bearer ", "")
                }"

                opts.query = auth
                opts.secure = true
                opts.path = "/app/chat/socket.io"
                mSocket = IO.socket(preferenceManager.context.getString(R.string.chat_server_url), opts)
            }catch (e: URISyntaxException){
                throw e.fillInStackTrace()
            }
        }
        mSocket?.let {
            if (it.connected().not()) {
                connectSocket()
            }
        }
    }

    private fun connectSocket() {
        // Removing the listeners before adding them means repeated calls never register the same
        // listener twice.
        mSocket?.off(Socket.EVENT_CONNECT, onConnect)
        mSocket?.off(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)
        mSocket?.on(Socket.EVENT_CONNECT, onConnect)
        mSocket?.on(Socket.EVENT_CONNECT_ERROR, onConnectError)
        mSocket?.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError)

        mSocket?.connect()
    }

    fun disconnected() {
        mSocket?.disconnect()
        // Clearing the reference makes the next initSocket create a new socket instead of reusing
        // this one.
        mSocket = null
    }
}
