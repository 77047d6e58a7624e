/*
 * Socket listener that forwards each incoming message event to MessageReceivedRunnable on the UI
 * thread.
 */
package com.valvolia.akoneya.ui.activity.social

import io.socket.emitter.Emitter

class MessageReceivedListener(
    val activity: ChatConversationActivity
): Emitter.Listener {
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(MessageReceivedRunnable(this, args))
    }
}
