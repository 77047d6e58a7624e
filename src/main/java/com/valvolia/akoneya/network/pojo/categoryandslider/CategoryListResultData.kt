/*
 * Pairs a category name with its id, serialized as "id"; both defaults allow a no-argument
 * constructor.
 */
package com.valvolia.akoneya.network.pojo.categoryandslider

import com.google.gson.annotations.SerializedName

data class CategoryListResultData(val categoryName : String = "",
                                  @SerializedName("id")
                                  val categoryId : Int = 0)
