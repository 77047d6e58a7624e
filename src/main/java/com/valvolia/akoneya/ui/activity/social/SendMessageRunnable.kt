/*
 * Adds a message passed in by SendMessageHandler to the conversation. It sets
 * chatConversationOption to ADD before addMessageToList runs.
 */
package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.ChatConversationItemOptions
import com.valvolia.akoneya.vo.MessageData

class SendMessageRunnable(
    private val handler: SendMessageHandler,
    private val messageData: MessageData
): Runnable {
    override fun run() {
        with(handler.activity) {
            chatConversationOption = ChatConversationItemOptions.ADD
            addMessageToList(messageData)
        }
    }
}
