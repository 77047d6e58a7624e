/*
 * Pairs the current news item with related list entries; either part may be null.
 */
package com.valvolia.akoneya.network.pojo.newsdetail

import com.valvolia.akoneya.network.pojo.newslist.NewsListData

data class NewsDetailResult (
    val relatedPost:ArrayList<NewsListData>? = null,
    val currentPost:CurrentNews? = null
)
