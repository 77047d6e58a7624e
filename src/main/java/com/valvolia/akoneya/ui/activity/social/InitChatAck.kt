/*
 * Handles the server's reply to chat initialisation. It marks the chat as initialised and copies
 * the block state onto the activity. It then passes the first-time flag and last-active time to
 * InitChatRunnable on the UI thread.
 */
package com.valvolia.akoneya.ui.activity.social

import io.socket.client.Ack
import org.json.JSONObject

class InitChatAck(val activity: ChatConversationActivity): Ack {

    override fun call(vararg args: Any?) {
        activity.isChatInitialized = true

        val data = args[0] as JSONObject
        val isFirstTime = data.getBoolean("isFirstTime")
        val lastActiveAt = data.getString("lastActiveAt")

        with(activity) {
            isBlock = data.getBoolean("isBlock")
            if(isBlock) blockBy = data.getLong("blockBy")

            runOnUiThread(InitChatRunnable(
                this@InitChatAck,
                isFirstTime,
                lastActiveAt
            ))
        }
    }
}
