/*
 * Wraps an optional list of SetUpDataModel items under a data field.
 */
package com.valvolia.akoneya.network.pojo.category.foodblog

import com.valvolia.akoneya.network.SetUpDataModel

data class FoodCategoryResult(
    val data: ArrayList<SetUpDataModel>? = null
)
