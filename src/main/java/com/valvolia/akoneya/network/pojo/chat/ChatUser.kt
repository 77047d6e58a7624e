/*
 * Identifies a chat participant by numeric id, display name and profile string.
 */
package com.valvolia.akoneya.network.pojo.chat

data class ChatUser(
    val id: Long,
    val name: String,
    val profile: String
)
