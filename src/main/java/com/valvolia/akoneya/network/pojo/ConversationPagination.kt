/*
 * Holds an optional next-page id for conversation paging, defaulting to null.
 */
package com.valvolia.akoneya.network.pojo

data class ConversationPagination(
    val nextId: String? = null
)
