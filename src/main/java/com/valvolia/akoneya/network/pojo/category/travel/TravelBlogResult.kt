/*
 * Pairs a page of travel blog entries with its pagination; either may be null.
 */
package com.valvolia.akoneya.network.pojo.category.travel

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class TravelBlogResult (
    val data           : ArrayList<TravelBlogData>? = null,
    val pagination     : Pagination? = null
)
