/*
 * Appends the activity's newList to the adapter, then rebuilds showList as a copy of the adapter's
 * full data.
 */
package com.valvolia.akoneya.ui.activity.social

class AddDataRunnable(
    private val ack: MessageListAck
): Runnable {
    override fun run() {
        with(ack.activity) {
            chatConversationAdapter.addData(newList)
            showList.clear()
            showList.addAll(chatConversationAdapter.getData())
        }
    }
}
