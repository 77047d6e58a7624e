/*
 * Pairs a list of SocialMediaData items with a Pagination value; both default to null and need a
 * null check.
 */
package com.valvolia.akoneya.network.pojo.social.socialmytimeline

import com.valvolia.akoneya.network.pojo.pagination.Pagination
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import java.util.ArrayList

data class GalleryResult(
        val data: ArrayList<SocialMediaData>? = null,
        val pagination: Pagination? = null
)
