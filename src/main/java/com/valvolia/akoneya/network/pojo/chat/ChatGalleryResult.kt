/*
 * Wraps a page of gallery media items plus a pagination cursor; both fields default to null.
 */
package com.valvolia.akoneya.network.pojo.chat

import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import java.util.ArrayList

class ChatGalleryResult(
    val data: ArrayList<SocialMediaData>? = null,
    val pagination: ConversationPagination? = null
)
