/*
 * Socket acknowledgement for a sent message: it parses the first argument's JSON into MessageData
 * with the activity's Gson and posts the result to the UI thread.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.vo.MessageData

import io.socket.client.Ack

import org.json.JSONObject

class SendMessageAck(val activity: ChatConversationActivity) : Ack {

    override fun call(vararg args: Any) {
        val messageResult = args[0] as JSONObject
        val socketMessage = activity.gson.fromJson(messageResult.toString(), MessageData::class.java)
        activity.runOnUiThread(SendMessageResultRunnable(this, socketMessage))
    }
}
