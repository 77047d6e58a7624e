/*
 * Holds one directory entry that Gson fills from the JSON keys named in the annotations.
 */
package com.valvolia.akoneya.network.pojo.category.directory.directory_detail

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "phones" feeds the mutable phone list.
 */
data class DirectoryDetailData(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("name")
    val name: String?= null,
    @SerializedName("address")
    val address: String?= null,
    @SerializedName("phones")
    var phone: ArrayList<String>? = null,
)
