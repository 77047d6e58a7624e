/*
 * Pairs one page of food blog entries with its pagination details.
 */
package com.valvolia.akoneya.network.pojo.category.foodblog

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class FoodBlogResult(
    val data: ArrayList<FoodBlogData>? = null,
    val pagination: Pagination? = null
)
