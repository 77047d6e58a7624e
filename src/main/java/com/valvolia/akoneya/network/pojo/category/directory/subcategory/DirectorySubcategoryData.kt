/*
 * Holds one directory subcategory parsed from JSON: its id, name and totalContent count.
 */
package com.valvolia.akoneya.network.pojo.category.directory.subcategory

import com.google.gson.annotations.SerializedName

data class DirectorySubcategoryData(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("name")
    val name: String?= null,
    @SerializedName("totalContent")
    val totalContent: Int?= null,
)
