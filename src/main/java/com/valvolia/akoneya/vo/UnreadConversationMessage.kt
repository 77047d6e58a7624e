package com.valvolia.akoneya.vo

import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.network.pojo.chat.LastChatMessage

/**
 * A conversation whose last message just arrived over the socket (parsed by Gson), or was built
 * from the message the conversation screen returned; the inbox turns it into a Chat row.
 */
data class UnreadConversationMessage(
    val id: String,
    val activeStatus: Boolean,
    val unreadMessagesCount: Int,
    val user: ChatUser,
    val lastMessage: LastChatMessage
)
