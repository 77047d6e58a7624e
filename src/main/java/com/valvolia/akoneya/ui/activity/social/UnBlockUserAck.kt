/*
 * Acknowledgement for an unblock request: a "message" value of exactly "success" posts the success
 * runnable to the UI thread, and any other value posts the failure one.
 */
package com.valvolia.akoneya.ui.activity.social

import io.socket.client.Ack

import org.json.JSONObject

class UnBlockUserAck(val activity: ChatConversationActivity) : Ack {

    override fun call(vararg args: Any) {
        val result = args[0] as JSONObject
        val message = result.getString("message")
        if (message == "success") {
            activity.runOnUiThread(UnBlockUserSuccessRunnable(this))
        } else {
            activity.runOnUiThread(UnBlockUserFailureRunnable(this))
        }
    }
}
