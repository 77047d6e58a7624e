/*
 * Holds a mutable, nullable next-page cursor id, which is null unless set.
 */
package com.valvolia.akoneya.network.pojo.chat

data class ConversationPagination(
    var nextId: String? = null,
)
