/*
 * Summarizes a chat's latest message; the image is optional and the timestamp is kept as text.
 */
package com.valvolia.akoneya.network.pojo.chat

data class LastChatMessage(
    val isSender: Boolean,
    val message: String,
    val image: String? = null,
    val messageAt: String
)
