/*
 * Translates news entries between cache entities and network data field by field, preserving
 * order; the returned list is a reused field that the next call in the same direction clears and
 * refills.
 */
package com.valvolia.akoneya.cache.mapper

import com.valvolia.akoneya.cache.entity.CacheNews
import com.valvolia.akoneya.network.pojo.newslist.NewsListData

class NewsListMapper
{

    private val newsList = ArrayList<NewsListData>()
    private val cacheNewsList = ArrayList<CacheNews>()
    fun fromCached(cached : List<CacheNews>) : ArrayList<NewsListData>
    {
        this.newsList.clear()
        // For an empty input, the cleared field list is returned empty.
        for (news in cached)
        {
            this.newsList.add(NewsListData(news.newId,
                 news.mediaLogo, news.newsTitle, news.newsThumbnailImage, news.mediaPublishDate))
        }

        return this.newsList
    }

    fun toCached(entity : List<NewsListData>) : ArrayList<CacheNews>
    {
        this.cacheNewsList.clear()

        for (data in entity)
        {
            this.cacheNewsList.add(CacheNews(data.postId,
                 data.mediaLogo, data.title, data.thumbnailImage, data.mediaPublishDate))
        }

        return this.cacheNewsList
    }

}
