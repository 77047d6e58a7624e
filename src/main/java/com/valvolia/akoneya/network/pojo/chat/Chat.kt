/*
 * Holds one chat entry: the other user, the last message and an unread count that can be changed
 * in place.
 */
package com.valvolia.akoneya.network.pojo.chat

data class Chat(
    val id: String,
    val activeStatus: Boolean,
    var unreadMessagesCount: Int,
    val user: ChatUser,
    val lastMessage: LastChatMessage
)
