/*
 * Pairs a list of directory categories with its pagination info; both may be null.
 */
package com.valvolia.akoneya.network.pojo.category.directory.category

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class DirectoryCategoryResult(
    val categories: ArrayList<DirectoryCategoryData>? = null,
    val pagination: Pagination? = null
)
