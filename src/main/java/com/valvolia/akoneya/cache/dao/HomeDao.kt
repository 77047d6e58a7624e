/*
 * Room queries over three cached tables (news, categories and slider images), each with a
 * delete-all, a read-all and a bulk insert. A refresh is a delete-all followed by an insert, as
 * two separate calls rather than one transaction, so a read between them can return an empty list.
 */
package com.valvolia.akoneya.cache.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.valvolia.akoneya.cache.entity.CacheCategory
import com.valvolia.akoneya.cache.entity.CacheImageSlider
import com.valvolia.akoneya.cache.entity.CacheNews

@Dao
interface HomeDao {

    @Query("DELETE FROM news")
    fun deleteAllNews()

    /**
     * The date is stored as text, so DESC is string order; this matches time order only for a
     * fixed-width format such as ISO-8601.
     */
    @Query("SELECT * FROM news ORDER BY media_publish_date DESC")
    fun getAllNewsList():List<CacheNews>

    /**
     * REPLACE overwrites any row with the same news_id, so a repeated fetch updates rows instead
     * of failing on the key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertNewsList(cacheNews: List<CacheNews>)

    @Query("DELETE FROM news_category")
    fun deleteAllCategory()

    @Query("SELECT * FROM news_category")
    fun getAllCategoryList():List<CacheCategory>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategory(cacheCategories: List<CacheCategory>)

    @Query("DELETE FROM image_slider")
    fun deleteAllImage()

    @Query("SELECT * FROM image_slider")
    fun getAllImage():List<CacheImageSlider>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertImageSlider(cacheImageSlider: List<CacheImageSlider>)
}
