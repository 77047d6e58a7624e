/*
 * Holds a page of matching users; its pagination uses the parent package's ConversationPagination
 * type.
 */
package com.valvolia.akoneya.network.pojo.chat

import java.util.ArrayList

data class SearchUserListResult(
    val data: ArrayList<ChatUser>? = null,
    val pagination: com.valvolia.akoneya.network.pojo.ConversationPagination? = null
)
