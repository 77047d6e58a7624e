/*
 * Replaces the adapter's contents with the activity's showList on the UI thread.
 */
package com.valvolia.akoneya.ui.activity.social

class SetDataRunnable(
    private val ack: MessageListAck
): Runnable {
    override fun run() {
        with(ack.activity) {
            chatConversationAdapter.setData(showList)
        }
    }
}
