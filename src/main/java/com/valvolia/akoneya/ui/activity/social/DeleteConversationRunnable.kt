/*
 * Removes a message from the conversation when a socket payload names its messageId. A payload
 * without that key is ignored and leaves the list unchanged.
 */
package com.valvolia.akoneya.ui.activity.social

import org.json.JSONException
import org.json.JSONObject

class DeleteConversationRunnable(
    private val listener: DeleteConversationListener,
    private val args: Array<out Any?>
): Runnable {

    override fun run() {
        val data = args[0] as JSONObject
        try {
            with(listener.activity) {
                val messageId = data.getString("messageId")
                removeDeletedItem(messageId)
            }
        }catch (e: JSONException){}
    }
}
