package com.valvolia.akoneya.ui.activity.social

import com.valvolia.akoneya.vo.MessageData

/**
 * Takes the message parsed from the send-message ack and posts it to the chat list through a
 * SendMessageHandler.
 */
class SendMessageResultRunnable(
    private val ack: SendMessageAck,
    private val messageData: MessageData
) : Runnable {
    override fun run() {
        val handler = SendMessageHandler(ack.activity)
        handler.post(SendMessageRunnable(handler, messageData))
    }
}
