/*
 * One news list entry, also reused for related posts.
 */
package com.valvolia.akoneya.network.pojo.newslist

import com.google.gson.annotations.SerializedName

data class NewsListData (
    @SerializedName("id")
    val postId:Long = 0,
    val mediaLogo:String = "",
    val title:String = "",
    val thumbnailImage:String = "",
    val mediaPublishDate:String = ""
)
