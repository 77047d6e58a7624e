/*
 * Holds a page of chats; its pagination uses the parent package's ConversationPagination type.
 */
package com.valvolia.akoneya.network.pojo.chat

import java.util.ArrayList

data class ChatListResult(
    val data: ArrayList<Chat>? = null,
    val pagination: com.valvolia.akoneya.network.pojo.ConversationPagination? = null
)
