/*
 * Room entity for table news, keyed by news_id, which is mapped from the property newId;
 * mediaPublishDate is kept as a String in media_publish_date, the column HomeDao sorts on.
 */
package com.valvolia.akoneya.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "news")
data class CacheNews(
    @ColumnInfo(name = "news_id")
    @PrimaryKey var newId: Long,
    @ColumnInfo(name = "media_logo")
    var mediaLogo: String,
    @ColumnInfo(name = "title")
    var newsTitle: String,
    @ColumnInfo(name = "thumbnail_image")
    var newsThumbnailImage: String,
    @ColumnInfo(name = "media_publish_date")
    var mediaPublishDate: String
)
