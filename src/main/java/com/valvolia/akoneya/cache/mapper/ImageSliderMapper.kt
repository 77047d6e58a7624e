/*
 * Maps image slider entries between cache entities and network result data, keeping input order;
 * both methods reuse a field list, so each call replaces the contents of the list it last
 * returned.
 */
package com.valvolia.akoneya.cache.mapper

import com.valvolia.akoneya.cache.entity.CacheImageSlider
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageListResultData

class ImageSliderMapper
{
    private val imageSliderList = ArrayList<ImageListResultData>()
    private val imageSliderCacheList = ArrayList<CacheImageSlider>()

    fun fromCached(cached : List<CacheImageSlider>) : ArrayList<ImageListResultData>
    {
        this.imageSliderList.clear()

        for (imageSlider in cached)
        {
            this.imageSliderList.add(ImageListResultData(imageSlider.imageId, imageSlider.imageUrl))
        }

        return imageSliderList
    }

    fun toCached(entity : List<ImageListResultData>) : ArrayList<CacheImageSlider>
    {
        this.imageSliderCacheList.clear()

        for (data in entity)
        {
            // Here the url is passed before the id, while fromCached passes the id first.
            this.imageSliderCacheList.add(CacheImageSlider(data.imageUrl, data.imageId))
        }

        return imageSliderCacheList
    }
}
