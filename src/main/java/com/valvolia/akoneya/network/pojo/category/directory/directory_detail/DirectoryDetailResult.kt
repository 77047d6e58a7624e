/*
 * Wraps one page of directory entries from a JSON response, with a result count and pagination
 * details.
 */
package com.valvolia.akoneya.network.pojo.category.directory.directory_detail

import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.pojo.pagination.Pagination

/**
 * A key missing from the JSON leaves its field null.
 */
data class DirectoryDetailResult(
    @SerializedName("resultCount")
    val resultCount: Int? = null,
    @SerializedName("data")
    val data: ArrayList<DirectoryDetailData>? = null,
    @SerializedName("pagination")
    val pagination: Pagination? = null,
)
