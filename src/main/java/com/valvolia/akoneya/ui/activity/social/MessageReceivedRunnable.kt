/*
 * Parses an incoming socket message into MessageData with the activity's Gson and adds it to the
 * conversation list on the UI thread.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.vo.MessageData
import org.json.JSONObject

class MessageReceivedRunnable(
    private val listener: MessageReceivedListener,
    private val args: Array<out Any?>
): Runnable {

    override fun run() {
        val data = args[0] as JSONObject
        with(listener.activity) {
            val message = gson.fromJson(data.toString(), MessageData::class.java)
            runOnUiThread { addMessageToList(message) }
        }
    }
}
