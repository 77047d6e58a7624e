package com.valvolia.akoneya.ui.activity.social

/**
 * Keys of the chat socket payloads, named as the app sends them (senderId, receiverId, message,
 * image, messageId, nextMessageId).
 */
object CommonValue {
    const val IS_BLOCKED = "isBlock"
    const val BLOCK_BY = "blockBy"
    const val MESSAGES_DATA = "messages"
    const val NEXT_MESSAGE_ID = "nextMessageId"
    const val MESSAGE = "message"
    const val SENDER_ID = "senderId"
    const val IMAGE = "image"
    const val MESSAGEID = "messageId"
}
