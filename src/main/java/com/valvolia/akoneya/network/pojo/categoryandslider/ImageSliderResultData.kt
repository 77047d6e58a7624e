/*
 * Groups the category list and slider images; either list may be null.
 */
package com.valvolia.akoneya.network.pojo.categoryandslider

data class ImageSliderResultData(val categories: List<CategoryListResultData>? = null,
                                 val images: List<ImageListResultData>? = null)
