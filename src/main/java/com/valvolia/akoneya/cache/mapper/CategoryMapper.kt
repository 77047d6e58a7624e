/*
 * Converts category lists between cache entities and network result data, one new element per
 * input in the same order; each direction refills and returns its own field list rather than a
 * fresh one.
 */
package com.valvolia.akoneya.cache.mapper

import com.valvolia.akoneya.cache.entity.CacheCategory
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData

class CategoryMapper
{
    private val categoryNameList = ArrayList<CacheCategory>()
    private val categoryCacheList = ArrayList<CategoryListResultData>()

    fun fromCached(cached : List<CacheCategory>) : ArrayList<CategoryListResultData>
    {
        // Clearing also empties any list an earlier fromCached call returned, since that list is
        // this same object.
        this.categoryCacheList.clear()

        for (category in cached)
        {
            this.categoryCacheList.add(CategoryListResultData(category.categoryName, category.categoryId))
        }

        return categoryCacheList
    }

    fun toCached(entity : List<CategoryListResultData>) : ArrayList<CacheCategory>
    {
        this.categoryNameList.clear()

        for (data in entity)
        {
            this.categoryNameList.add(CacheCategory(data.categoryId, data.categoryName))
        }

        return categoryNameList
    }
}
