/*
 * Room entity for table image_slider, one row per image URL, keyed by image_id, the column insert
 * conflicts resolve on.
 */
package com.valvolia.akoneya.cache.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "image_slider")
data class CacheImageSlider(
    @ColumnInfo(name = "image_url")
    var imageUrl: String,
    @ColumnInfo(name = "image_id")
    @PrimaryKey var imageId: Int
)
