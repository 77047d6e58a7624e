/*
 * Handles the server's reply to a delete request. A message field of "success" runs
 * DeleteSuccessRunnable on the UI thread, and any other value runs DeleteFailureRunnable.
 */
package com.valvolia.akoneya.ui.activity.social

import io.socket.client.Ack
import org.json.JSONObject

class DeleteChatConversationAck(val activity: ChatConversationActivity): Ack{
    override fun call(vararg args: Any?) {
        val data = args[0] as JSONObject
        if (data.getString("message") == "success") {
            activity.runOnUiThread(DeleteSuccessRunnable(this))
        }else{
            activity.runOnUiThread(DeleteFailureRunnable(this))
        }
    }
}
