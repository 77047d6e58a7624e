/*
 * Room entity for table news_category, keyed by category_id, so an insert with an existing id
 * replaces that row.
 */
package com.valvolia.akoneya.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "news_category")
data class CacheCategory(
    @ColumnInfo(name = "category_id")
    @PrimaryKey var categoryId: Int,
    @ColumnInfo(name = "category_name")
    var categoryName: String
)
