/*
 * Handles a page of messages from the server. Each JSON item is parsed with Gson into MessageData
 * and stored as newList. The activity then prepares the list before it is shown.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.vo.MessageData
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONObject

class MessageListAck(val activity: ChatConversationActivity): Ack {

    override fun call(vararg args: Any?) {
        val data = args[0] as JSONObject
        val messages = data["messages"] as JSONArray
        activity.nextMessageId = data.getString("nextMessageId")

        val oldList = arrayListOf<MessageData>()
        for(i in 0 until messages.length()){
            val message = activity.gson.fromJson(messages[i].toString(), MessageData::class.java)
            oldList.add(message)
        }

        with(activity) {
            if (oldList.isNotEmpty()) {
                newList = oldList
                // On the first page, the prepared list replaces showList and is set on the
                // adapter. Later pages are prepared and then appended through AddDataRunnable.
                if (firstTime) {
                    showList = prepareMessageList()
                    runOnUiThread(SetDataRunnable(this@MessageListAck))
                } else {
                    prepareMessageList()
                    runOnUiThread(AddDataRunnable(this@MessageListAck))
                }
            }
            // The loading flag is cleared even when the page holds no messages.
            loading = false
        }

    }
}
