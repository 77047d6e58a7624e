/*
 * Pairs a page of saved travel blog entries with its pagination; both default to null.
 */
package com.valvolia.akoneya.network.pojo.category.travel

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class SavedTravelBlogResult (
    val data           : ArrayList<SavedTravelBlogData>? = null,
    val pagination     : Pagination? = null
)
