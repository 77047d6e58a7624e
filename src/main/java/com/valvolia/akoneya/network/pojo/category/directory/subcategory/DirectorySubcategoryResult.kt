/*
 * Wraps a page of directory subcategories parsed by Gson, pairing the list with its pagination
 * details.
 */
package com.valvolia.akoneya.network.pojo.category.directory.subcategory

import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class DirectorySubcategoryResult(
    @SerializedName("subCategories")
    val subCategories: ArrayList<DirectorySubcategoryData>? = null,

    @SerializedName("pagination")
    val pagination: Pagination? = null,
)
