/*
 * Socket listener that passes each deletion event to DeleteConversationRunnable on the activity's
 * UI thread.
 */
package com.valvolia.akoneya.ui.activity.social

import io.socket.emitter.Emitter

class DeleteConversationListener(
    val activity: ChatConversationActivity
): Emitter.Listener {
    override fun call(vararg args: Any?) {
        activity.runOnUiThread(DeleteConversationRunnable(this, args))
    }
}
