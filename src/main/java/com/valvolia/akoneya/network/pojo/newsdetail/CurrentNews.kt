/*
 * Holds the main news item of a detail result; every field defaults to null except isLiked, which
 * defaults to false.
 */
package com.valvolia.akoneya.network.pojo.newsdetail

data class CurrentNews(
    val mediaName:String? = null,
    val mediaLogo:String? = null,
    val title:String? = null,
    val description:String? = null,
    val content:String? = null,
    val thumbnailImage:String? = null,
    val link:String? = null,
    val mediaPublishDate:String? = null,
    val likeCount:Int? = null,
    val commentCount:Int? = null,
    val  isLiked:Boolean? = false
)
