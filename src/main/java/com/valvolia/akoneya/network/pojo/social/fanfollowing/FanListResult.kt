/*
 * Gson maps one page of fans: JSON "data" fills fanList and "pagination" fills fanListPagination,
 * and each stays null when its key is absent.
 */
package com.valvolia.akoneya.network.pojo.social.fanfollowing

import com.google.gson.annotations.SerializedName
import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class FanListResult(
    @SerializedName("data") val fanList: ArrayList<FanResultData>? = null,
    @SerializedName("pagination") val fanListPagination: Pagination? = null
)
