/*
 * Keeps the home screen's category, image slider and news lists in a local cache through HomeDao,
 * with one mapper per list converting between network data classes and cached rows. Reads go from
 * the DAO through mapper.fromCached, and inserts go through mapper.toCached into the DAO. Each
 * list is read, cleared and filled on its own.
 */
package com.valvolia.akoneya.repo.cache.home

import com.valvolia.akoneya.cache.dao.HomeDao
import com.valvolia.akoneya.cache.mapper.CategoryMapper
import com.valvolia.akoneya.cache.mapper.ImageSliderMapper
import com.valvolia.akoneya.cache.mapper.NewsListMapper
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageListResultData
import com.valvolia.akoneya.network.pojo.newslist.NewsListData

class HomeCacheRepoImpl(
    private val homeDao: HomeDao,
    private val imageSliderMapper: ImageSliderMapper,
    private val categoryMapper: CategoryMapper,
    private val newsListMapper: NewsListMapper
) {
    fun getAllCategory(): List<CategoryListResultData> {
        return categoryMapper.fromCached(homeDao.getAllCategoryList())
    }

    fun getAllImageSlider(): List<ImageListResultData> {
        return imageSliderMapper.fromCached(homeDao.getAllImage())
    }

    fun getAllNewsList(): List<NewsListData> {
        return newsListMapper.fromCached(homeDao.getAllNewsList())
    }

    /**
     * Clears only category rows; slider and news rows have their own delete methods.
     */
    fun deleteAllCategory() {
        homeDao.deleteAllCategory()
    }

    fun deleteAllImageSlider() {
        homeDao.deleteAllImage()
    }

    fun deleteAllNews() {
        homeDao.deleteAllNews()
    }

    /**
     * The list is converted before the DAO is called, so if mapping throws, no insert is
     * attempted.
     */
    fun insertCategoryList(categoryList: List<CategoryListResultData>) {
        homeDao.insertCategory(categoryMapper.toCached(categoryList))
    }

    fun insertImageList(imageList: List<ImageListResultData>) {
        homeDao.insertImageSlider(imageSliderMapper.toCached(imageList))
    }

    fun insertNewsList(newsList: List<NewsListData>) {
        homeDao.insertNewsList(newsListMapper.toCached(newsList))
    }
}
