/*
 * Pairs a sender id and a receiver id as one value with data-class equality.
 */
package com.valvolia.akoneya.network.requestobjects

data class ChatGalleryRequest(val senderId: Long, val receiverId: Long)
