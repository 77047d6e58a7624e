/*
 * One page of news list entries with its pagination info; both may be null.
 */
package com.valvolia.akoneya.network.pojo.newslist

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class NewsListResult(
    val data:ArrayList<NewsListData>? = null,
    val pagination: Pagination? = null
)
